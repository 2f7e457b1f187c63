/*
 * Builds three records from one header, key and flag, then prints the accessors, the view after
 * changing the caller's header, equality with shared and cloned arrays, and the text form.
 */
import unnamed.J;
import unnamed.bF;

// Builds a few records from the compiled library and prints what each job gives.
public class Example {

	public static void main(String[] args) {
		byte[] header = {1, 2};
		byte[] key = {3, 4};
		bF first = new bF(header, key, 7);
		bF same = bF.new_(header, key, 7);
		bF copied = bF.new_(header.clone(), key.clone(), 7);

		J seen = first;
		System.out.println("a() = " + seen.a() + ", e() = " + java.util.Arrays.toString(seen.e())
				+ ", a_2() = " + java.util.Arrays.toString(first.a_2()));
		// Changes the caller's array after construction, so the next line shows whether the record
		// sees the change.
		header[0] = 9;
		System.out.println("after header[0] = 9, e() = " + java.util.Arrays.toString(first.e()));
		System.out.println("same arrays: equals " + first.equals(same) + ", hash codes match "
				+ (first.hashCode() == same.hashCode()));
		System.out.println("copied arrays: equals " + first.equals(copied));
		System.out.println(first);
	}

}
