package obronex.v2k.servicetool.conversion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A controller value (DSI: °C, bar, K difference, m, kW) shown in each unit system through
 * UnitConverter.encode, and a user's entry taken back through decode.
 * A conversion that fails is reported in a dialog that waits for the user, hence the timeout.
 */
@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class UnitConverterTest
{
    @AfterEach
    void resetUnit()
    {
        UnitConverter.setUnit(ConverterDefinitions.SI);
    }

    private static void assertShownAs(int unit, int type, double controllerValue, double shown)
    {
        UnitConverter.setUnit(unit);
        assertEquals(shown, UnitConverter.encode(type, controllerValue), 1e-4 * Math.max(1, Math.abs(shown)),
            "type " + type + " unit " + unit);
        assertEquals(controllerValue, UnitConverter.decode(type, shown), 1e-4 * Math.max(1, Math.abs(controllerValue)),
            "type " + type + " unit " + unit + " back");
    }

    @Test
    void convertsInSiUsAndDsi()
    {
        int si = ConverterDefinitions.SI, us = ConverterDefinitions.US, dsi = ConverterDefinitions.DSI;

        assertShownAs(dsi, ConverterDefinitions.TEMP, 21, 21);
        assertShownAs(si, ConverterDefinitions.TEMP, 21, 294.15);          // K
        assertShownAs(us, ConverterDefinitions.TEMP, 21, 69.8);            // °F

        assertShownAs(dsi, ConverterDefinitions.PRESSURE, 2.5, 2.5);
        assertShownAs(si, ConverterDefinitions.PRESSURE, 2.5, 250000);     // Pa
        assertShownAs(us, ConverterDefinitions.PRESSURE, 2.5, 36.2594);    // psi

        assertShownAs(si, ConverterDefinitions.TEMPDIFF, 10, 10);
        assertShownAs(us, ConverterDefinitions.TEMPDIFF, 10, 18);          // °F difference

        assertShownAs(si, ConverterDefinitions.LENGTH, 3.048006, 3.048006);
        assertShownAs(us, ConverterDefinitions.LENGTH, 3.048006, 10);      // ft

        assertShownAs(us, ConverterDefinitions.REFRIGERCAPACITY, 1, 3412.14); // kW -> Btu/h

        assertShownAs(us, ConverterDefinitions.SWITCH, 5, 5);              // a switch value, unchanged
    }
}
