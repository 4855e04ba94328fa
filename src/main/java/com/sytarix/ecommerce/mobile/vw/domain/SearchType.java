package com.sytarix.ecommerce.mobile.vw.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * This enum lists different search types
 *
 */
public enum SearchType {
  /** Default search type **/
  NONE,
  /** Date search **/
  DATE,
  /** Amount search **/
  AMOUNT,
  /** Check number search **/
  CHECK_NUMBER,
  /** Future Scheduled search **/
  SCHEDULED;
  
  /**
   * This map is filled from SearchType.values() in an instance initializer, so each ordinal maps
   * to its constant: 0 gives NONE, 4 gives SCHEDULED.
   */
  private static final Map<Integer, SearchType> ORDINAL_TO_ENUM_MAPPING = new HashMap<Integer, SearchType>() {
    {
      for (SearchType searchType : SearchType.values()) {
        put(searchType.ordinal(), searchType);
      }
    }
  };

  /**
   * Method to return the searchType based on ordinal
   * 
   * @param ordinal
   * @return SearchType
   */
  public static SearchType valueOf(int ordinal) {
    // Unlike the built-in valueOf(String), an ordinal outside 0..4 returns null instead of
    // throwing.
    return ORDINAL_TO_ENUM_MAPPING.get(ordinal);
  }
}
