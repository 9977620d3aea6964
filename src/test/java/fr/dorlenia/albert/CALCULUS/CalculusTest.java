/*
 * Exercises the calculus generator and utilities directly, with no Android runtime. An exhaustive
 * pass covers every level from 1 to 6 at every hour and minute, then fixed calculi pin down
 * operator precedence, fractions and division by zero. generate_calculus leaves its result in the
 * generator singleton's hour and minute fields, which each check reads right after the call.
 */
package fr.dorlenia.albert.CALCULUS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.dorlenia.albert.CALCULUS.CALCULUS.OPERAND;
import fr.dorlenia.albert.CALCULUS.CALCULUS.TYPE;

import java.util.EnumSet;
import java.util.Set;

import org.junit.Test;

public class CalculusTest {

    private final CALCULUS_GENERATOR generator = CALCULUS_GENERATOR.get_instance();
    private final CALCULUS_UTILITIES utilities = CALCULUS_UTILITIES.get_instance();

    private static final Set<OPERAND> ADD_SUB = EnumSet.of(OPERAND.ADD, OPERAND.SUB);
    private static final Set<OPERAND> NO_DIV = EnumSet.of(OPERAND.ADD, OPERAND.SUB, OPERAND.MUL);
    private static final Set<OPERAND> ALL = EnumSet.of(OPERAND.ADD, OPERAND.SUB, OPERAND.MUL, OPERAND.DIV);

    /** Every hour and minute, at every level: each calculus checks to its value with that level's operators. */
    @Test
    public void everyLevelMakesCalculiThatCheckWithItsOperators() {
        // Indexed by level − 1: level 1 uses only + and −, 2 adds ×, 3 adds ÷, 4 drops ÷ again,
        // and 5 and 6 use all four.
        Set<OPERAND>[] operators = new Set[] {ADD_SUB, NO_DIV, ALL, NO_DIV, ALL, ALL};
        // Exact number of two-operation calculi per time: none up to level 3, one at levels 4 and
        // 5, both at level 6.
        int[] two_op_calculi = {0, 0, 0, 1, 1, 2};
        for (int level = 1; level <= 6; level++) {
            // Gathered over all 1440 times of a level; the set equality below means every listed
            // operator appears and no other.
            Set<OPERAND> seen = EnumSet.noneOf(OPERAND.class);
            for (int hour = 0; hour < 24; hour++) {
                for (int minute = 0; minute < 60; minute++) {
                    generator.generate_calculus(level, hour, minute);
                    String at = "level " + level + " at " + hour + ":" + minute + ": ";
                    assertTrue(at + utilities.print(generator.hour), utilities.check(hour, generator.hour));
                    assertTrue(at + utilities.print(generator.minute), utilities.check(minute, generator.minute));
                    int two_op = 0;
                    for (CALCULUS calculus : new CALCULUS[] {generator.hour, generator.minute}) {
                        seen.add(calculus.o1);
                        if (calculus.type() == TYPE.two_op) {
                            two_op++;
                            // A second operator is only counted for two-operation calculi.
                            seen.add(calculus.o2);
                        }
                    }
                    assertEquals(at + "two-operation calculi", two_op_calculi[level - 1], two_op);
                }
            }
            assertEquals("operators at level " + level, operators[level - 1], seen);
        }
    }

    @Test
    public void checkMultipliesAndDividesBeforeAddingAndSubtracting() {
        // With × first, 2 + 3 × 4 is 14; read left to right it would be 20, which must fail.
        assertTrue(utilities.check(14, new CALCULUS(2, OPERAND.ADD, 3, OPERAND.MUL, 4)));
        assertFalse(utilities.check(20, new CALCULUS(2, OPERAND.ADD, 3, OPERAND.MUL, 4)));
        assertTrue(utilities.check(5, new CALCULUS(8, OPERAND.SUB, 6, OPERAND.DIV, 2)));
        assertTrue(utilities.check(11, new CALCULUS(3, OPERAND.MUL, 4, OPERAND.SUB, 1)));
        // Equal-rank operators go left to right: (8 − 4) − 3 = 1, while 8 − (4 − 3) would give 7.
        assertTrue(utilities.check(1, new CALCULUS(8, OPERAND.SUB, 4, OPERAND.SUB, 3)));
        assertEquals("2+3*4", utilities.print(new CALCULUS(2, OPERAND.ADD, 3, OPERAND.MUL, 4)));
    }

    @Test
    public void checkFailsOnAFractionOrADivisionByZero() {
        // 7 ÷ 2 is 3.5, so it fails even though integer division would give 3.
        assertFalse(utilities.check(3, new CALCULUS(7, OPERAND.DIV, 2)));
        // The fraction 3.5 fails the check even where × 2 would bring the result back to 7.
        assertFalse(utilities.check(7, new CALCULUS(7, OPERAND.DIV, 2, OPERAND.MUL, 2)));
        assertFalse(utilities.check(0, new CALCULUS(0, OPERAND.DIV, 0)));
        assertFalse(utilities.check(0, new CALCULUS()));
    }
}
