/*
 * Holds the full category tree in one reply. Each top category carries its name, its typeid and a
 * nested list of subcategories; the left-pane adapter reads only the name.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The top categories with their subcategories (/api/type/lists?all).
 */
public class ClassificationBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private int typeid;
        private List<SubtypesBean> subtypes;

        public String getName() {
            return name;
        }

        public int getTypeid() {
            return typeid;
        }

        public List<SubtypesBean> getSubtypes() {
            return subtypes;
        }

        public static class SubtypesBean {
            /**
             * A subcategory holds both its own typeid and its parent_id, along with a name and an
             * image, so it can be used without its parent object.
             */
            private int typeid;
            private int parent_id;
            private String name;
            private String image;

            public int getTypeid() {
                return typeid;
            }

            public int getParent_id() {
                return parent_id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
