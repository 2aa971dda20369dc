/*
 * Checks that a year-month date string parses with no error into the month-year form, and leaves
 * every day-level field null.
 */
package nordeto.neurons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** Parsing of the date strings a date neuron is named by. */
class NeuronDateTest {

    @Test
    void aYearMonthDateHasNoDayParts() {
        NeuronDate date = new NeuronDate("2021-05");
        // The constructor and parseDateString are given the same year-month string.
        date.parseDateString("2021-05");
        assertNull(date.je_bad);
        assertEquals("MAY-2021", date.this_monthyear);
        assertNull(date.this_day);
        assertNull(date.this_daymonth);
        assertNull(date.this_doty);
        assertNull(date.this_dotw);
    }
}
