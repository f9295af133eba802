/*
 * Holds one listed product: an int id and the title, description and post-date strings the adapter
 * writes into a row, all fixed by the constructor.
 */
package com.lanlavia.home.lanlavia;

public class Products {
        public final int id;
        public final String title;
        public final String description;
        public final String postDate;

        public Products(int id, String title, String description, String postDate) {
                this.id = id;
                this.title = title;
                this.description = description;
                this.postDate = postDate;
        }
}
