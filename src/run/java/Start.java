import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts a program under Robolectric, the Android host here: args[0] names a class run by
 * RobolectricTestRunner, whose methods are the program.
 */
public class Start {
    public static void main(String[] args) throws Exception {
        Result result = JUnitCore.runClasses(Class.forName(args[0]));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
