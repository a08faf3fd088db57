/*
 * Read-only record of one game entry: the constructor takes all six strings, including a picture
 * URL, an action URL and an insert time, and the getters return them. There are no setters, so a
 * changed entry needs a new object.
 */
package com.sina.show.info;

public class InfoGameLoad {
    
    private String gameId;
    private String gameName;
    private String gameDesc;
    private String picUrl;
    private String actionUrl;
    private String insertTime;

    /**
     * Arguments are stored as given, with no null or format checks.
     */
    public InfoGameLoad(String gameId,String gameName,String gameDesc,String picUrl,String actionUrl,String insertTime){
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameDesc = gameDesc;
        this.picUrl = picUrl;
        this.actionUrl = actionUrl;
        this.insertTime = insertTime;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameDesc() {
        return gameDesc;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getInsertTime() {
        return insertTime;
    }
}
