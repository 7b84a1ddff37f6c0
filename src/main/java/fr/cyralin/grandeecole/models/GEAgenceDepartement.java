/*
 * Pairs an agency with a department and orders these pairs by the agency's distance.
 */
package fr.cyralin.grandeecole.models;

import java.util.Comparator;

public class GEAgenceDepartement {

    private GEAgence agence;
    private GEDepartement departement;

    // CONSTRUCTOR

    public GEAgenceDepartement() {

    }

    // GETTER / SETTER

    public GEAgence getAgence() {

        return agence;
    }

    public void setAgence(GEAgence agence) {

        this.agence = agence;
    }

    public GEDepartement getDepartement() {

        return departement;
    }

    public void setDepartement(GEDepartement departement) {

        this.departement = departement;
    }

    // COMPARE

    public int compareDistance(GEAgenceDepartement other) {

        // Compares other against this, so a nearer this gives a positive result: this at 2.0 and
        // other at 5.0 gives 5.0.compareTo(2.0) = 1. Both agencies and their distances must be
        // non-null.
        Double distance = agence.getDistance();
        Double otherDistance = other.getAgence().getDistance();
        return otherDistance.compareTo(distance);
    }

    public class GEAgenceComparatorDistanceASC implements Comparator<GEAgenceDepartement> {

        public int compare(GEAgenceDepartement first, GEAgenceDepartement second) {

            int result = 0;
            if (first != null && second != null) {

                // Calling compareDistance on second flips the order back to ascending: first at
                // 2.0 and second at 5.0 give 2.0.compareTo(5.0) = -1, so first sorts earlier. A
                // null entry yields 0 instead of an exception.
                result = second.compareDistance(first);
            }

            return result;
        }
    }
}
