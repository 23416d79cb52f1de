/*
 * Jackson-bound category of code and description pairs; Item holds one pair and, unlike the
 * category, can be changed through its setters.
 */
package at.plandata.rdv4m_mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of codes with their descriptions (e.g. breeds, birth courses), shown in spinners.
 */
public class Codeset
{
    /**
     * Primitive int, so a JSON without a category reads as 0.
     */
    @JsonProperty("category")
    private int category;
    /**
     * Starts as an empty list, so getItems is not null when the JSON has no items key; an explicit
     * null in the JSON still replaces it.
     */
    @JsonProperty("items")
    private List<Item> items = new ArrayList<>();

    public Codeset() { }

    public int getCategory() {
        return category;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class Item
    {
        @JsonProperty("code")
        private String code;
        @JsonProperty("description")
        private String description;

        public Item() { }

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
