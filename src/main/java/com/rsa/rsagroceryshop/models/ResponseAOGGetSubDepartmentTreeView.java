/*
 * Maps a reply that lists department tree nodes as a flat ArrayList of Data, plus the status and
 * message from the base class. Each node has an id, display text, level, parent id and
 * funtional_level. The tree shape is only implied by parent ids, so a node's children are found by
 * comparing other nodes' parent to its id. Every Data field has a setter, so nodes can be edited
 * after parsing.
 */
package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;

public class ResponseAOGGetSubDepartmentTreeView extends ResponseAOGUpdateCustomerInfo {
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String text;
        private String level;
        private String parent;
        private String funtional_level;
        /**
         * An int, so it is 0 when the reply gives none.
         */
        private int pos;
        private boolean isselected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getParent() {
            return parent;
        }

        public void setParent(String parent) {
            this.parent = parent;
        }

        public String getFuntional_level() {
            return funtional_level;
        }

        public void setFuntional_level(String funtional_level) {
            this.funtional_level = funtional_level;
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public void setIsselected(boolean isselected) {
            this.isselected = isselected;
        }
    }
}
