/*
 * Callback receiving a request code, a typed result and whether it is new.
 */
package ads;

public interface ResultListener<T> {

	void onResult(int requestCode, T object, boolean isNew);

}
