/*
 * Collects drawable resource ids whose R.drawable field names start with "image" by reading those
 * fields through reflection. getDeclaredFields returns fields in no guaranteed order, so the
 * position getImageResourceId uses may differ between runtimes.
 */
package ads;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ImageResources {

	public static List<Integer> getImageResourceIds(Context context) {
		R.drawable holder = new R.drawable();
		Field[] fields = R.drawable.class.getDeclaredFields();
		List<Integer> ids = new ArrayList<Integer>();
		for (Field field : fields) {
			if (!field.getName().startsWith("image")) continue;
			Integer val;
			try {
				val = field.getInt(holder);
			} catch (Exception e) {
				continue;
			}
			ids.add(val);
		}
		return ids;
	}

	/**
	 * Counts only fields whose names start with "image"; it returns 0 when index is past the last
	 * of them or when reading the matching field throws.
	 */
	public static int getImageResourceId(Context context, int index) {
		R.drawable holder = new R.drawable();
		Field[] fields = R.drawable.class.getDeclaredFields();
		int i = 0;
		for (Field field : fields) {
			if (i > index) break;
			if (field.getName().startsWith("image") && i++ == index) {
				try {
					return field.getInt(holder);
				} catch (Exception e) {
				}
			}
		}
		return 0;
	}
}
