/*
 * Data holder for one home menu tile. It holds the title text, an image stored as an int resource
 * id that HomeItemAdapter passes to Picasso, and the item number that decides which screen a tap
 * opens.
 */
package com.solderio.gratisff.Home;

public class HomeItemModel {

    private String ItemTitle;
    private int ItemImage;
    /**
     * HomeItemAdapter acts on 1 (profile) and 4 (coin history) only.
     */
    private int ItemNumber;

    public HomeItemModel() {
    }

    public HomeItemModel(String itemTitle, int itemImage, int itemNumber) {
        ItemTitle = itemTitle;
        ItemImage = itemImage;
        ItemNumber = itemNumber;
    }

    public String getItemTitle() {
        return ItemTitle;
    }

    public void setItemTitle(String itemTitle) {
        ItemTitle = itemTitle;
    }

    public int getItemImage() {
        return ItemImage;
    }

    public void setItemImage(int itemImage) {
        ItemImage = itemImage;
    }

    public int getItemNumber() {
        return ItemNumber;
    }

    public void setItemNumber(int itemNumber) {
        ItemNumber = itemNumber;
    }
}
