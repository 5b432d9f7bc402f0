/*
 * Holds one permission name string as a constant.
 */
package fentalix.vk.crossmaster;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "fentalix.vk.crossmaster.permission.C2D_MESSAGE";
	}
}
