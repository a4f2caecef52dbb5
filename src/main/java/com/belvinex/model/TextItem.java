/*
 * Plain label and value pair with no table mapping, used in memory as attachments by NutritionItem
 * and WeeklyItem.
 */
package com.belvinex.model;

import java.io.Serializable;

public class TextItem implements Serializable {

    private static final long serialVersionUID = -2900033857158928761L;

    public String label;
    public String value;

}
