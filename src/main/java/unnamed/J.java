/*
 * Interface with an int accessor a() and a byte-array accessor e().
 */
package unnamed;

public interface J {

	int a();

	byte[] e();

}
