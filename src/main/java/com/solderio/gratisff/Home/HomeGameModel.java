/*
 * Plain data holder for one home-screen game card. It carries the id that HomeGameAdapter switches
 * on to open a screen or run the check-in, the title and description text, and the icon as a
 * drawable resource id. The empty constructor and the setters let it be filled field by field.
 */
package com.solderio.gratisff.Home;

public class HomeGameModel {

    private int GameId;
    private String GameTitle, GameDesc;
    private int GameIcon;

    public HomeGameModel() {
    }

    public HomeGameModel( int gameId, String gameTitle, String gameDesc, int gameIcon) {
        GameId = gameId;
        GameTitle = gameTitle;
        GameDesc = gameDesc;
        GameIcon = gameIcon;
    }

    public int getGameId() {
        return GameId;
    }

    public void setGameId(int gameId) {
        GameId = gameId;
    }

    public String getGameTitle() {
        return GameTitle;
    }

    public void setGameTitle(String gameTitle) {
        GameTitle = gameTitle;
    }

    public String getGameDesc() {
        return GameDesc;
    }

    public void setGameDesc(String gameDesc) {
        GameDesc = gameDesc;
    }

    public int getGameIcon() {
        return GameIcon;
    }

    public void setGameIcon(int gameIcon) {
        GameIcon = gameIcon;
    }
}
