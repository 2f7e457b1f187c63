/*
 * Holds a header byte array, a key byte array and an int flag as record bF, and builds its
 * hashCode, toString and equals at first use from java.lang.runtime.ObjectMethods.bootstrap. Each
 * generated method looks up getter handles for the three components and the bootstrap handle,
 * links a call site, and caches every result or failure in one of seven shared atomic cells.
 * Because the cells live in a static array, linking happens once per class, not once per instance,
 * and all later calls reuse the cached call site.
 */
package unnamed;

public record bF(byte[] header, byte[] key, int flag) implements J {

	public bF(byte[] header, byte[] key, int flag) {
		// The arrays are stored as passed, without copying, so a caller that later changes them
		// also changes this record.
		this.header = header;
		this.key = key;
		this.flag = flag;
	}

	@Override
	public int a() {
		return flag;
	}

	@Override
	public byte[] e() {
		return header;
	}

	public byte[] a_2() {
		return key;
	}

	/**
	 * Static synchronized, so concurrent calls queue on the bF class monitor, though all it does
	 * is build a new instance.
	 */
	public static final synchronized bF new_(byte[] header, byte[] key, int flag) {
		return new bF(header, key, flag);
	}

	// Resolves and caches the ObjectMethods call sites behind hashCode, toString and equals.
	private static final class Linkage {

		/**
		 * Cell 0 holds the hashCode call site, 1 the bootstrap handle, 2 to 4 the header, key and
		 * flag getters, 5 toString and 6 equals.
		 */
		static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(7);

		final Object value;

		final LinkageError error;

		private Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			// Only the first value stored in a cell wins. A thread that loses the race gets the
			// winner's entry back, so every caller sees the same handle or the same error.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				// A failed lookup is cached as an error, so every later call rethrows that same
				// error instead of retrying.
				throw error;
			}
			return value;
		}

		static Object site(java.lang.invoke.MethodHandle bootstrap, Object... parameters) {
			try {
				Object raw = bootstrap.invokeWithArguments(parameters);
				if (!(raw instanceof java.lang.invoke.CallSite)) {
					throw new ClassCastException();
				}
				// parameters[2] is the requested MethodType, so a call site whose target has
				// another shape is rejected before any invokeExact could misfire.
				if (!((java.lang.invoke.CallSite) raw).getTarget().type().equals(parameters[2])) {
					throw new java.lang.invoke.WrongMethodTypeException();
				}
				return raw;
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				// Checked throwables from the bootstrap are wrapped, while Errors pass through
				// unchanged.
				throw new BootstrapMethodError(e);
			}
		}

		static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... parameters) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return java.lang.invoke.MethodHandles.identity((Class<?>) parameters[2]).invoke(bootstrap.invokeWithArguments(parameters));
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		static LinkageError failure(ReflectiveOperationException e) {
			// A cause that is already a LinkageError is returned as is. Otherwise the exception
			// type picks the error, with IncompatibleClassChangeError as the default.
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				error = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(e.getMessage());
			}
			// The cause chain keeps the original reflective exception, or its own cause if it has
			// one.
			error.initCause(e.getCause() == null ? e : e.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			// T is inferred as RuntimeException at each call site, so any throwable, checked or
			// not, escapes undeclared. The caller's throw statement is never reached.
			throw (T) thrown;
		}

	}

	private static int hashCodeSite(bF self) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				// The trailing getter handles are spread into the bootstrap's MethodHandle[]
				// parameter. The name list "header;key;flag" must list them in the same order.
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
						"hashCode", hashCodeType(), bF.class, "header;key;flag", headerGetter(), keyGetter(),
						flagGetter()), null);
			} catch (LinkageError error) {
				// Only LinkageError is cached here. Other runtime exceptions from the lookups
				// propagate and leave the cell empty for a retry.
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			return (int) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(self);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static java.lang.invoke.MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(java.lang.runtime.ObjectMethods.class, "bootstrap",
						bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static java.lang.invoke.MethodType bootstrapType() {
		// Matches the signature of ObjectMethods.bootstrap: lookup, method name, type, record
		// class, component names and getter handles.
		return java.lang.invoke.MethodType.methodType(Object.class, java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.TypeDescriptor.class, Class.class, String.class, java.lang.invoke.MethodHandle[].class);
	}

	private static java.lang.invoke.MethodType hashCodeType() {
		return java.lang.invoke.MethodType.methodType(int.class, bF.class);
	}

	private static java.lang.invoke.MethodHandle headerGetter() {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, java.lang.invoke.MethodHandles.lookup().findGetter(bF.class, "header", byte[].class), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(2, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static java.lang.invoke.MethodHandle keyGetter() {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, java.lang.invoke.MethodHandles.lookup().findGetter(bF.class, "key", byte[].class), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(3, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static java.lang.invoke.MethodHandle flagGetter() {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, java.lang.invoke.MethodHandles.lookup().findGetter(bF.class, "flag", int.class), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(4, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	@Override
	public final int hashCode() {
		// Arrays are reference types, so the header and key arrays hash by identity, not by
		// content.
		return hashCodeSite(this);
	}

	private static String toStringSite(bF self) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
						"toString", toStringType(), bF.class, "header;key;flag", headerGetter(), keyGetter(),
						flagGetter()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			// The cast to String together with invokeExact must match toStringType exactly, or the
			// call throws WrongMethodTypeException.
			return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(self);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static java.lang.invoke.MethodType toStringType() {
		return java.lang.invoke.MethodType.methodType(String.class, bF.class);
	}

	@Override
	public final String toString() {
		return toStringSite(this);
	}

	private static boolean equalsSite(bF self, Object other) {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
						"equals", equalsType(), bF.class, "header;key;flag", headerGetter(), keyGetter(),
						flagGetter()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			// Through the ObjectMethods call site, two records are equal only if their arrays are
			// the same objects and their flags match. Equal contents in distinct arrays are not
			// enough.
			return (boolean) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(self, other);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static java.lang.invoke.MethodType equalsType() {
		return java.lang.invoke.MethodType.methodType(boolean.class, bF.class, Object.class);
	}

	@Override
	public final boolean equals(Object other) {
		return equalsSite(this, other);
	}

}
