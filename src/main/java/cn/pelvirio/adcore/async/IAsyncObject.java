/*
 * Work done through call, with its result delivered to callback alongside a requestCode.
 */
package cn.pelvirio.adcore.async;

public interface IAsyncObject {
	public Object call(Object... args);
	public void callback(int requestCode,Object result);
}
