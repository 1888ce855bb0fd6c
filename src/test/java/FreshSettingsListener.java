import java.io.File;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Each test class runs in its own JVM (surefire, reuseForks=false); this listener gives it the
 * program's default settings, so no class sees what another left in ~/AcmeSoft/aza100.properties.
 */
public class FreshSettingsListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        // The folder is created so that a missing folder is no error.
        File folder = new File(System.getProperty("user.home"), "AcmeSoft");
        folder.mkdirs();
        // The result of delete is ignored, so a first run without the file also works.
        new File(folder, "aza100.properties").delete();
    }
}
