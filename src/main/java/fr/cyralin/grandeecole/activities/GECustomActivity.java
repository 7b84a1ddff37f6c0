package fr.cyralin.grandeecole.activities;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import fr.cyralin.grandeecole.R;

import java.util.ArrayList;

/**
 * Activité définissant les fonctions de base des Lanceurs de Fragments
 */
public class GECustomActivity extends FragmentActivity {

    /* Tableau des différents Fragments */
    public ArrayList<Fragment> historyFragment;

    /**
     * Base class for activities that stack Fragments in R.id.mainFrame.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Mirrors the fragments added to mainFrame, oldest first, with the last entry on top. It
        // starts empty. pushFragment and pushFragmentAndRemoveOther read the last entry, so
        // setFragment or replaceFragment must run first.
        historyFragment = new ArrayList<>();
    }

    /**
     * Supprime un Fragment
     * Paramètre(s) :
     * - fragment : le Fragment à supprimer
     */
    public void removeFragment(Fragment fragment) {
        // Once the activity is finishing, neither the fragments nor the history are touched.
        if (!this.isFinishing()) {
            FragmentTransaction fTransaction = this.getSupportFragmentManager().beginTransaction();
            fTransaction.remove(fragment);
            historyFragment.remove(fragment);
            // Runs delayed after replaceFragment, possibly once the user has left the app.
            fTransaction.commitAllowingStateLoss();
        }
    }


    @Override
    public void onBackPressed() {
        // Back pops one fragment, or finishes the activity when at most one is left.
        this.popFragment(true);
    }

    /**
     * Lancer un Fragment et l'empiler
     * Paramètre(s) :
     * - fragment : le Fragment à lancer
     * - animate : true si on veut une animation
     */
    public void pushFragment(Fragment fragment, boolean animate) {

        if (!this.isFinishing()) {
            // A fragment whose class matches the top one is ignored: it is not added and not
            // recorded.
            if (!(historyFragment.get(historyFragment.size() - 1).getClass().getName()).contentEquals(fragment.getClass().getName())) {

                FragmentTransaction fTransaction = this.getSupportFragmentManager().beginTransaction();
                if (animate) {
                    fTransaction.setCustomAnimations(R.anim.right_translate, R.anim.left_translate);
                }

                // add rather than replace keeps the previous fragment underneath, so going back
                // reveals it again.
                fTransaction.add(R.id.mainFrame, fragment);
                fTransaction.commit();
                historyFragment.add(fragment);
            }
        }
    }

    /**
     * Remplacer le Fragment affiché :
     * - Lancer le Fragment
     * - L'animer
     * - Attendre que l'animation soit terminée puis supprimer le Fragment
     * derrière
     * Paramètre(s) :
     * - fragment : le Fragment à afficher
     * - animate : true si on veut une animation
     */
    public void replaceFragment(final Fragment fragment, boolean animate) {
        if (!this.isFinishing()) {
            FragmentTransaction fTransaction = this.getSupportFragmentManager().beginTransaction();
            if (animate) {
                fTransaction.setCustomAnimations(R.anim.right_translate, R.anim.left_translate);
            }
            fTransaction.add(R.id.mainFrame, fragment);
            fTransaction.commit();
            historyFragment.add(fragment);

            // After 700 ms, letting the animation finish, the entry that was beneath the new one
            // is removed, unless the new one has left the history by then.
            if (historyFragment != null && historyFragment.size() > 1) {
                final Fragment fragmentBackground = historyFragment.get(historyFragment.size() - 2);
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    public void run() {
                        if (historyFragment.contains(fragment)) {
                            removeFragment(fragmentBackground);
                        }
                    }
                }, 700);
            }
        }
    }

    /**
     * Retourne à la première page ( supprime tous les Fragments sauf le premier )
     * Paramètre(s) :
     * - animate : true si on veut une animation
     */
    public void backToFirst(boolean animate) {

        if (!this.isFinishing() && historyFragment.size() > 1) {
            FragmentTransaction fTransaction = this.getSupportFragmentManager().beginTransaction();
            if (animate) {
                fTransaction.setCustomAnimations(R.anim.left_translate_back, R.anim.right_translate_back);
            }
            // Removes from the top down to index 1. Index 0 is kept.
            for (int i = (historyFragment.size() - 1); i > 0; i--) {
                fTransaction.remove(historyFragment.get(i));
            }
            Fragment fragment = historyFragment.get(0);
            historyFragment.clear();
            historyFragment.add(fragment);

            fTransaction.commit();
            if (historyFragment.size() > 0) {
                // onResume is called by hand so that the revealed fragment refreshes.
                historyFragment.get(historyFragment.size() - 1).onResume();
            }
        }
    }

    /**
     * Lance le nouveau Fragment et supprimer tous les autres Fragments sauf lui :
     * - Lancer le Fragment
     * - L'animer
     * - Attendre que l'animation soit terminée puis supprimer tous les
     * Fragments sauf lui
     * Paramètre(s) :
     * - fragment : le Fragment à afficher
     * - animate : true si on veut une animation
     */
    public void pushFragmentAndRemoveOther(Fragment fragment, boolean animate) {

        if (!this.isFinishing()) {
            if (!(historyFragment.get(historyFragment.size() - 1).getClass().getName()).contentEquals(fragment.getClass().getName())) {

                FragmentTransaction fTransaction = this.getSupportFragmentManager().beginTransaction();
                if (animate) {
                    fTransaction.setCustomAnimations(R.anim.right_translate, R.anim.left_translate);
                }

                fTransaction.add(R.id.mainFrame, fragment);
                fTransaction.commit();
                historyFragment.add(fragment);
            }
            // This runs even when the push was skipped as a duplicate. After 700 ms, every entry
            // except the last is removed, one transaction each.
            final Handler h = new Handler();
            if (historyFragment.size() > 1) {
                h.postDelayed(new Runnable() {
                    public void run() {
                        Fragment movedFragment = historyFragment.get(historyFragment.size() - 1);
                        for (int i = 0; i <= (historyFragment.size() - 1); i++) {
                            if (i != (historyFragment.size() - 1)) {
                                FragmentTransaction fTransaction = GECustomActivity.this.getSupportFragmentManager().beginTransaction();
                                fTransaction.remove(historyFragment.get(i));
                                // The user may have left the app within the 700 ms.
                                fTransaction.commitAllowingStateLoss();
                            }
                        }

                        historyFragment.clear();
                        historyFragment.add(movedFragment);
                    }
                }, 700);
            }
        }
    }

    /**
     * Affiche le Fragment et supprime les autres
     * Paramètre(s) :
     * - fragment : le Fragment à afficher
     * - animate : true si on veut une animation
     */
    public void setFragment(final Fragment fragment, boolean animate) {
        if (!this.isFinishing()) {

            FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
            if (animate) {
                fTransaction.setCustomAnimations(R.anim.left_translate_back, R.anim.right_translate_back);
            }
            // replace drops every fragment in mainFrame, so the history is reset to this one.
            fTransaction.replace(R.id.mainFrame, fragment);
            fTransaction.commit();
            historyFragment.clear();
            historyFragment.add(fragment);
        }
    }

    /**
     * Supprime le Fragment en cours et affiche le précédent
     * Paramètre(s) :
     * - animate : true si on veut une animation
     */
    public void popFragment(boolean animate) {

        if (!this.isFinishing()) {
            if (historyFragment.size() > 1) {
                FragmentTransaction fTransaction = this.getSupportFragmentManager().beginTransaction();

                if (animate) {
                    fTransaction.setCustomAnimations(R.anim.left_translate_back, R.anim.right_translate_back);
                }

                fTransaction.remove(historyFragment.get(historyFragment.size() - 1));
                historyFragment.remove(historyFragment.size() - 1);

                fTransaction.commit();
                if (historyFragment.size() > 0) {
                    historyFragment.get(historyFragment.size() - 1).onResume();
                }

            } else {
                // With one or no fragment left, back closes the activity.
                finish();
            }
        }
    }
}
