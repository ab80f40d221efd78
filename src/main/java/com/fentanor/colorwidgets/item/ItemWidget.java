/*
 * Holds one widget's saved settings as a Gson model: colors, clock entries, icon paths, photos,
 * text, fonts and counters. arrClock, arrPhoto and mapColor start null and are created on first
 * use by their accessors, so those callers get an empty collection instead of null. Some accessors
 * share a field: getAvatar1 and setAvatar1 use quote, getAvatar2 and setAvatar2 use author, and
 * getContacts and setContacts use arrIcon. The count field is both the current photo index and the
 * countdown flag.
 */
package com.fentanor.colorwidgets.item;

import com.fentanor.colorwidgets.W_clock.item.ItemTimeShow;
import com.fentanor.colorwidgets.icon.item.ItemPaths;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ItemWidget {
    @SerializedName("watchColorId")
    private int watchColorId = -1;
    @SerializedName("watchUiId")
    private int watchUiId = 0;

    @SerializedName("arrIcon")
    private ArrayList<ItemPaths> arrIcon;
    /**
     * Color values by key; getColor and putColor create it when null.
     */
    @SerializedName("mapColor")
    private HashMap<String, Integer> mapColor;

    @SerializedName("colorText")
    private int colorText;
    @SerializedName("colorBgClockTop")
    private int colorBgClockTop;
    @SerializedName("colorBgClockCen")
    private int colorBgClockCen;
    @SerializedName("colorBgClockBot")
    private int colorBgClockBot;
    @SerializedName("colorClockStyle")
    private int colorClockStyle;

    @SerializedName("arrClock")
    private ArrayList<ItemTimeShow> arrClock;

    @SerializedName("fontTvDay")
    private String fontTvDay;
    @SerializedName("font")
    private String font;
    @SerializedName("bgImage")
    private String bgImage;


    @SerializedName("type")
    private int type = 0;

    @SerializedName("idWidget")
    private int idWidget = 0;

    @SerializedName("time")
    private long time;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    @SerializedName("quote")
    private String quote;

    /**
     * -1 stays until setQuoteIndex is called.
     */
    @SerializedName("quoteIndex")
    private int quoteIndex = -1;

    @SerializedName("author")
    private String author;

    @SerializedName("arrPhoto")
    private ArrayList<String> arrPhoto;

    @SerializedName("size")
    private int size = 1;

    /**
     * Used as the photo index by getCount and as a flag by checkCountdownEna and setCountdownEna,
     * where 0 means enabled.
     */
    @SerializedName("count")
    private int count = 0;

    @SerializedName("avatar")
    private String avatar;

    /**
     * Leaves the field initializers in effect, so Gson, which uses a no-argument constructor when
     * one exists, keeps these defaults for keys missing from the JSON.
     */
    public ItemWidget() {
    }

    public ItemWidget(int widgetSize) {
        this.size = widgetSize;
        this.idWidget = 0;
    }

    /**
     * Replaces the photo list instead of appending: a list holding "x" given ["a","b"] ends as
     * ["a","b"].
     */
    public void addPhoto(String[] arrPhotos){
        if (this.arrPhoto==null){
            this.arrPhoto =  new ArrayList<>();
        }else {
            this.arrPhoto.clear();
        }
        Collections.addAll(this.arrPhoto,arrPhotos);
    }

    public boolean checkCountdownEna() {
        return count == 0;
    }

    /**
     * Returns the live list, so changes the caller makes to it are kept in this object.
     */
    public ArrayList<ItemTimeShow> getArrClock() {
        if (arrClock==null){
            arrClock = new ArrayList<>();
        }
        return arrClock;
    }

    /**
     * Unlike the lazy getters, this can return null when no icons were set.
     */
    public ArrayList<ItemPaths> getArrIcon() {
        return arrIcon;
    }

    public ArrayList<String> getArrPhoto() {
        if (arrPhoto==null){
            arrPhoto = new ArrayList<>();
        }
        return arrPhoto;
    }

    public String getAuthor() {
        return author;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatar1() {
        return quote;
    }

    public String getAvatar2() {
        return author;
    }

    public String getBgImage() {
        return bgImage;
    }

    /**
     * Returns defaultValue when the key is absent: with no entry for "bg", getColor("bg", 5) gives
     * 5.
     */
    public int getColor(String key,int defaultValue) {
        if (mapColor == null) {
            mapColor = new HashMap<>();
        }
        Integer color = mapColor.get(key);
        return color==null?defaultValue:color;
    }

    public int getColorBgClockBot() {
        return colorBgClockBot;
    }

    public int getColorBgClockCen() {
        return colorBgClockCen;
    }

    public int getColorBgClockTop() {
        return colorBgClockTop;
    }

    public int getColorClockStyle() {
        return colorClockStyle;
    }

    public int getColorText() {
        return colorText;
    }

    public ArrayList<ItemPaths> getContacts() {
        return arrIcon;
    }

    /**
     * Returns "" instead of null, so callers can use the result directly.
     */
    public String getContent() {
        return content == null ? "" : content;
    }

    /**
     * Resets count to 0 when there are no photos or the index has run past the end, and the reset
     * is stored. With 3 photos and count 3, it returns 0 and leaves count at 0. With no photos, a
     * count of 1 set by setCountdownEna(false) also becomes 0, and checkCountdownEna then returns
     * true.
     */
    public int getCount() {
        if (arrPhoto == null || count >= arrPhoto.size()) {
            count = 0;
        }
        return count;
    }

    public String getFont() {
        return font;
    }

    public String getFontTvDay() {
        return fontTvDay;
    }

    public int getIdWidget() {
        return idWidget;
    }

    /**
     * The first clock entry, or null when the list is null or empty.
     */
    public ItemTimeShow getItemTimeShow() {
        return (arrClock!=null && arrClock.size() > 0) ? arrClock.get(0) : null;
    }

    public String getQuote() {
        return quote;
    }

    public int getQuoteIndex() {
        return quoteIndex;
    }

    public int getSize() {
        return size;
    }

    public boolean getTheme() {
        return watchUiId == 0;
    }

    public long getTime() {
        return time;
    }

    /**
     * getTitle maps null to "", while getTitleCountdown returns the stored value, which can be
     * null.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }
    public String getTitleCountdown() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getWatchColorId() {
        return watchColorId;
    }

    public int getWatchUiId() {
        return watchUiId;
    }

    public void putColor(String key,int value) {
        if (mapColor == null) {
            mapColor = new HashMap<>();
        }
        mapColor.put(key,value);
    }

    /**
     * Positions at or past the end of the list are ignored, as is a null list.
     */
    public void removePhoto(int pos){
        if (arrPhoto!=null && arrPhoto.size()>pos){
            arrPhoto.remove(pos);
        }
    }

    /**
     * Replaces the contents and drops null entries: [a, null, b] leaves [a, b].
     */
    public void setArrClock(ItemTimeShow[] arr){
        if (arrClock==null){
            arrClock = new ArrayList<>();
        }else {
            arrClock.clear();
        }
        for (ItemTimeShow clock:arr){
            if (clock!=null){
                arrClock.add(clock);
            }
        }
    }

    public void setArrIcon(ArrayList<ItemPaths> arrIcon) {
        this.arrIcon = arrIcon;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatar1(String contentQuote) {
        this.quote = contentQuote;
    }

    public void setAvatar2(String contentAuthor) {
        this.author = contentAuthor;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    /**
     * Leaves the list holding only this entry, even if it is null.
     */
    public void setClock(ItemTimeShow itemClock){
        if (this.arrClock==null){
            this.arrClock =  new ArrayList<>();
        }else {
            this.arrClock.clear();
        }
        this.arrClock.add(itemClock);
    }

    public void setColorBgClockBot(int colorBgClockBot) {
        this.colorBgClockBot = colorBgClockBot;
    }

    public void setColorBgClockCen(int colorBgClockCen) {
        this.colorBgClockCen = colorBgClockCen;
    }

    public void setColorBgClockTop(int colorBgClockTop) {
        this.colorBgClockTop = colorBgClockTop;
    }

    public void setColorClockStyle(int colorClockStyle) {
        this.colorClockStyle = colorClockStyle;
    }

    public void setColorText(int colorText) {
        this.colorText = colorText;
    }

    public void setContacts(ArrayList<ItemPaths> contacts) {
        this.arrIcon = contacts;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * true stores 0 and false stores 1, which getCount later resets to 0 if the photo list is
     * empty.
     */
    public void setCountdownEna(boolean ena) {
        if (ena) {
            this.count = 0;
        } else {
            this.count = 1;
        }
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setFontTvDay(String fontTvDay) {
        this.fontTvDay = fontTvDay;
    }

    public void setIdWidget(int idWidget) {
        this.idWidget = idWidget;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public void setQuoteIndex(int quoteIndex) {
        this.quoteIndex = quoteIndex;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setThemeContact(boolean themeContact) {
        if (themeContact) {
            this.watchUiId = 0;
        } else {
            this.watchUiId = 1;
        }
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWatchColorId(int watchColorId) {
        this.watchColorId = watchColorId;
    }

    public void setWatchUiId(int watchUiId) {
        this.watchUiId = watchUiId;
    }

    /**
     * Returns a new array each call holding the same entry objects, so changing the array leaves
     * arrClock alone while changes to an entry are shared.
     */
    public ItemTimeShow[] timeWidgets(){
        if (arrClock==null){
            arrClock = new ArrayList<>();
        }
        ItemTimeShow[] widgets=new ItemTimeShow[arrClock.size()];
        for (int i=0;i<arrClock.size();i++){
            widgets[i] = arrClock.get(i);
        }
        return widgets;
    }

    /**
     * Copies the elements into this object's own list, so later changes to the argument list do
     * not reach it; unlike setArrClock, null entries are kept.
     */
    public void setClock(ArrayList<ItemTimeShow> arrClock){
        if (this.arrClock==null){
            this.arrClock = new ArrayList<>();
        }else {
            this.arrClock.clear();
        }
        this.arrClock.addAll(arrClock);
    }
}
