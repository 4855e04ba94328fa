/*
 * Groups a PopKBA session with its list of questions, and both start as empty objects rather than
 * null.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PopKBAMitigationQuery implements Serializable {
	static final long serialVersionUID = 1L;
	public List<PopKBAQueryList> queryList = new ArrayList<PopKBAQueryList>();
	public PopKBA popKba = new PopKBA();

}
