/*
 * Prints a fixed version string, 1.0.0, to standard output when run.
 */
package air.com.oranginalplan.weaphonesantiques;

public class GetVersionCode {

	public static void main(String[] args) {
		System.out.println("1.0.0");
	}
}
