package hec2.fia.io.hazus;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The generator run on its own, as its main runs it, with no HAZUS database chosen. */
class HazusVehicleInformationGeneratorTest {

    @Test
    void standaloneRunEndsReportingTheMissingDatabase() {
        // With no arguments and no database chosen, main must return without throwing.
        HazusVehicleInformationGenerator.main(new String[0]);

        HazusVehicleInformationGenerator generator = new HazusVehicleInformationGenerator();
        List<Object> errors = new ArrayList<>();
        // Every error the generator reports is collected here.
        generator.addListener(errors::addAll);
        generator.run();
        // Both messages are expected: first that no file was given, then that it could not be
        // opened.
        assertTrue(errors.toString().contains("Undefined HAZUS database file.") && errors.toString().contains("Cannot open the HAZUS database"),
            errors.toString());
    }
}
