/*
 * One question with its id, type, text and offered options, plus selectOption, which starts as an
 * empty option rather than null.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PopKBAQueryList implements Serializable {
	static final long serialVersionUID = 1L;
	public List<PopKBAQueryOption> queryOptionsList = new ArrayList<PopKBAQueryOption>();
	public String queryId;
	public String queryType;
	public String query;
	public PopKBAQueryOption selectOption = new PopKBAQueryOption();

}
