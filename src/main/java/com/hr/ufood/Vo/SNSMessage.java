/*
 * Empty Serializable, Cloneable type that holds only its serialVersionUID.
 */
package com.hr.ufood.Vo;

import java.io.Serializable;

public class SNSMessage implements Serializable,Cloneable{

	private static final long serialVersionUID = -2673209049472192244L;
	
}
