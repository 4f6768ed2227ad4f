// Starts the catalogue server stand-in (CatalogServer) when a test run starts, so that every test
// run and the start command find it without anything launched by hand. Surefire registers it.
package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StandInListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        CatalogServer.start();
    }
}
