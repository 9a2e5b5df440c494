/*
 * Resolves resource names to ids at runtime through Resources.getIdentifier in the context's
 * package, so code can refer to layouts, ids and drawables without a compiled R class.
 * getIdentifier returns 0 for a name it cannot find. Styleable arrays are read instead by
 * reflection on the package's R$styleable class.
 */
package cn.pelvirio.api.file;

import android.content.Context;

import java.lang.reflect.Field;

public class ResUtil {
	
	private static int getResouceID(Context context, String type, String id) {		
		return context.getResources().getIdentifier(id,
			type,
			context.getPackageName());
	}
	
	public static int getDrawable(Context context, String id) {
		return getResouceID(context, "drawable", id);
	}
	
	public static int getAnim(Context context, String id) {
		return getResouceID(context, "anim", id);
	}
	
	public static int getID(Context context, String id) {
		return getResouceID(context, "id", id);
	}
	
	public static int getLayout(Context context, String id) {
		return getResouceID(context, "layout", id);
	}
	
	public static int getStyle(Context context, String id) {
		return getResouceID(context, "style", id);
	}
	
	public static int getString(Context context, String id) {
		return getResouceID(context, "string", id);
	}
	
	public static int getColor(Context context, String id) {
		return getResouceID(context, "color", id);
	}
	
	public static int getRaw(Context context, String id) {
		return getResouceID(context, "raw", id);
	}
	
	public static int getDimen(Context context, String id) {
		return getResouceID(context, "dimen", id);
	}
	
	public static int getDeclareStyleable(Context context, String id) {
		return getResouceID(context, "declare-styleable", id);
	}
	
	public static int[] getStyleArray(Context context, String id) {
		// styleables are not resources: take the array from the generated R class
		return getResourceDeclareStyleableIntArray(context, id);
	}
	
	// looks up the styleable array in the app's generated R class by reflection
	public static final int[] getResourceDeclareStyleableIntArray(Context context, String name) {
		try {
			// R$styleable is the binary name of the nested styleable class, and getFields lists
			// its public static arrays.
			Field[] fields = Class.forName(context.getPackageName() + ".R$styleable").getFields();
			for (Field f : fields) {
				if (f.getName().equals(name)) {
					return (int[])f.get(null);
				}
			}
		}
		catch (Throwable t) {
			// A missing R class, or a matching field that is not an int[], ends here with null; a
			// name that matches no field returns null below.
			return null;
		}
		
		return null;
	}
}
