/*
 * Takes ProjectProperties through creating, closing and reopening a project file. It also checks
 * that a file lacking a project name, and a path with no file at all, are both refused. Properties
 * are set straight after createProject without an openProject call, because the new project is
 * open at once.
 */
package Model.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

public class ProjectPropertiesTest {

    @Test
    public void writesAndReadsAProjectFile() throws Exception {
        File file = File.createTempFile("Hafen", ".fls");
        assertTrue(ProjectProperties.createProject("Hafen", file.getPath()));
        ProjectProperties.getInstance().setProperty("ProjectName", "Hafen");
        ProjectProperties.getInstance().setProperty("ProjectDayVersion", "FOURTEEN_DAY_VERSION");
        ProjectProperties.closeProject();
        // After closeProject the name no longer counts as open, so the reopen below shows the
        // properties were written to the file.
        assertFalse(ProjectProperties.isProjectOpen("Hafen"));

        assertTrue(ProjectProperties.openProject(file.getPath()));
        assertTrue(ProjectProperties.isProjectOpen("Hafen"));
        assertEquals("FOURTEEN_DAY_VERSION", ProjectProperties.getInstance().getProperty("ProjectDayVersion"));
        ProjectProperties.closeProject();
    }

    @Test
    public void aFileWithoutProjectNameIsNotOpened() throws Exception {
        File file = File.createTempFile("Leer", ".fls");
        assertTrue(ProjectProperties.createProject("Leer", file.getPath()));
        ProjectProperties.closeProject();
        assertFalse(ProjectProperties.openProject(file.getPath()));
        assertFalse(ProjectProperties.isProjectOpen("Leer"));
    }

    /** Issue 19: opening a project file that is not there reports it and leaves no file behind. */
    @Test
    public void aMissingFileIsNotCreatedByOpeningIt() throws Exception {
        // The file is named inside a fresh temporary directory and never created, so exists()
        // afterwards shows whether opening it made the file.
        File file = new File(Files.createTempDirectory("fls").toFile(), "Fehlt.fls");
        try {
            ProjectProperties.openProject(file.getPath());
            fail();
        } catch (IOException e) {
            assertFalse(file.exists());
        }
    }
}
