/*
 * Supported languages; value() returns each one's code, "en" or "fr".
 */
package fr.cyralin.sdk.android;

public enum ISLanguage
{
	ENGLISH,
	FRENCH;

	static
	{
		ENGLISH.value = "en";
		FRENCH.value = "fr";
	}

	private String value;

	public String value()
	{
		return this.value;
	}
}
