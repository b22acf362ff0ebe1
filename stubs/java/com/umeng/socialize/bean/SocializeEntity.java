/* Stand-in for the Umeng social SDK (com.umeng.socialize): SocializeEntity, the service entity a share or sign-in answer refers to. */
package com.umeng.socialize.bean;

public class SocializeEntity {

	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}

	public String getDescriptor() {
		return descriptor;
	}
}
