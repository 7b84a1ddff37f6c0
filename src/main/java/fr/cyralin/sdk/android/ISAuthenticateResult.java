package fr.cyralin.sdk.android;

/**
 * Answer of the authenticate web service. The session id does not come from the body but from
 * the Access-Control-SessionId response header; it must be sent back with getCardByNumber.
 */
class ISAuthenticateResult {
    private String status;
    private boolean result;
    private String accessControlSessionId;

    public ISAuthenticateResult() {
        init();
    }

    private void init() {
        status = "";
        result = false;
        accessControlSessionId = "";
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        // Kept as received; nothing checks it yet.
        this.status = status;
    }

    /**
     * @param result the result to set
     */
    public void setResult(boolean result) {
        // Kept as received; nothing checks it yet.
        this.result = result;
    }

    /**
     * @return the accessControlSessionId
     */
    public String getAccessControlSessionId() {
        return accessControlSessionId;
    }

    /**
     * @param accessControlSessionId the accessControlSessionId to set
     */
    public void setAccessControlSessionId(String accessControlSessionId) {
        // Can be null when the response had no session header. callHttpGet then sends no session
        // header with the card request.
        this.accessControlSessionId = accessControlSessionId;
    }
}
