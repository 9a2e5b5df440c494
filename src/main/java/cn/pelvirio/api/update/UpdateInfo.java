/*
 * Holds one update package's description, package name, download URL and version code.
 */
package cn.pelvirio.api.update;

/**
 * 升级数据包
 */
public class UpdateInfo 
{
	public String desc;
    public String packageName;
	public String packageUrl;
    public int versionCode;
}
