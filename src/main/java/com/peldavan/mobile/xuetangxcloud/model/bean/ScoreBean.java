/*
 * Carries a course's score as the earned amount against its maximum, plus the graded items listed
 * under it.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean;

import java.util.List;

/**
 * Score of one course: the total score out of total, and the graded items it is made of.
 */
public class ScoreBean {

    /**
     * Doubles keep fractional points, e.g. score 87.5 with total 100.
     */
    private double score;
    private double total;
    private List<ItemsBean> items;

    public double getScore() {
        return score;
    }

    public double getTotal() {
        return total;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One graded item; weight is its share of the total score.
     */
    public static class ItemsBean {

        private String name;
        private double score;
        /**
         * Each item has its own weight; nothing in this class combines it with score.
         */
        private double weight;

        public String getName() {
            return name;
        }

        public double getScore() {
            return score;
        }

        public double getWeight() {
            return weight;
        }
    }
}
