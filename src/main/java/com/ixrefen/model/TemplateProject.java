/*
 * Serializable pair of public project number and name fields, set directly.
 */
package com.ixrefen.model;

import java.io.Serializable;

public class TemplateProject implements Serializable{
	public String projectNo;
	public String projectName;
}
