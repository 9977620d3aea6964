package fr.dorlenia.albert.CALCULUS;

import java.util.Random;
import java.util.Vector;

public class CALCULUS_ARRAY {	// Basically a Vector<>, which randomly shuffles the Calculi it contains, and avoids two of them to be equal.

    // A Vector of `Calculs'. ==================================================================================== //

    private Random rnd = new Random();  // Random generator used to shuffle the Calculi.
    private Vector<CALCULUS> calculi = new Vector<CALCULUS>();  // The Vector itself.


    // Basic operations (Clear, Add)

    public void clear() {
        calculi.clear();
    }  // Clears the array.

    /**
     * Silently skips duplicates and stores a copy. A random existing element moves to the end and
     * the new one takes its slot: with [A,B], adding C at position 0 gives [C,B,A].
     */
    public void add(CALCULUS _calculus) {   // Inserts a copy of a Calculus at a random position of the Array, avoids duplicates.

        for (int i=0; i<calculi.size(); ++i) {	// Is the new Calculus already in the Array ?
            if(calculi.get(i).equals(_calculus)){
                return;
            }
        }

        if(calculi.size()==0) {	// Array is empty, no duplicate will occur.
            calculi.add(new CALCULUS(_calculus));
            return;
        }

        int position = rnd.nextInt(calculi.size()); // Get a random position in the Array.
        calculi.add(new CALCULUS(calculi.get(position)));   // Move the Calculus found there to the end ...
        calculi.get(position).set(new CALCULUS(_calculus)); // ... and put the new one in its place.
    }

    public int size() {
        return calculi.size();
    }   // Returns the size of the array.


    // Get a Calculus object.

    public CALCULUS get(CALCULUS _calc_to_avoid) {   // Returns a `Calculus' of the array (or a new empty one if the array is empty).

        if (calculi.size() <= 0) {  // There's no Calculus in the array. (Which is a bad thing.)
            return new CALCULUS();
        }

        for(int i=0; i<calculi.size(); ++i) {   // Iterate the array to try to find a non-blacklisted Calculus whose consecutive figures differ.
            if (!calculi.get(i).equals(_calc_to_avoid)) {

                if (calculi.get(i).type() == CALCULUS.TYPE.two_op) {
                    if (calculi.get(i).n1 != calculi.get(i).n2 && calculi.get(i).n2 != calculi.get(i).n3) {
                        return calculi.get(i);
                    }
                } else if (calculi.get(i).type() == CALCULUS.TYPE.one_op) {
                    if (calculi.get(i).n1 != calculi.get(i).n2) {
                        return calculi.get(i);
                    }
                }
            }
        }

        for(int i=0; i<calculi.size(); ++i) {   // None found, fall back on any non-blacklisted Calculus.
            if (!calculi.get(i).equals(_calc_to_avoid)) {
                return calculi.get(i);
            }
        }

        // Reached only when every element equals _calc_to_avoid. Since duplicates are refused,
        // this means a single element.
        return calculi.get(0);  // All Calculi eliminated as undesirable, return the first one.
    }
}
