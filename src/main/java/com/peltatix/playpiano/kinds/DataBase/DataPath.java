package com.peltatix.playpiano.kinds.DataBase;

import com.j256.ormlite.field.DatabaseField;

/**
 * ORMLite entity for one table row holding a path_Id, a length value and twenty numbered path/name
 * string pairs, all stored as text. ORMLite reads and writes the annotated fields directly, so
 * each column is named after its field, and the getters and setters serve only Java callers. Rows
 * are built through the implicit no-argument constructor, so adding a constructor with parameters
 * would also need an explicit no-argument one. OrmLiteOpenHelper creates this table alongside
 * OnlineData and drops it on upgrade.
 */
public class DataPath {
    /**
     * Key generated by the database on insert and filled into the object by ORMLite after create.
     * No getter or setter exposes it.
     */
    @DatabaseField(generatedId = true) private int id;
    /**
     * Has a setter but no getter, so once stored it can only be read back through ORMLite, for
     * instance by querying on the path_Id column.
     */
    @DatabaseField private String path_Id;
    /**
     * Text like every other column here. This class never compares it with how many pairs are
     * filled.
     */
    @DatabaseField private String length;
    /**
     * Slot one pairs pathOne with nameOne. Slots one to seven use spelled-out names, so their
     * columns are pathOne…pathSeven and nameOne…nameSeven.
     */
    @DatabaseField private String pathOne;
    @DatabaseField private String nameOne;
    @DatabaseField private String pathTwo;
    @DatabaseField private String nameTwo;
    @DatabaseField private String pathThree;
    @DatabaseField private String nameThree;
    @DatabaseField private String pathFour;
    @DatabaseField private String nameFour;
    @DatabaseField private String pathFive;
    @DatabaseField private String nameFive;
    @DatabaseField private String pathSix;
    @DatabaseField private String nameSix;
    @DatabaseField private String pathSeven;
    @DatabaseField private String nameSeven;
    /**
     * From slot eight on the names switch to digits, path8/name8 through path20/name20, and each
     * column takes that same name.
     */
    @DatabaseField private String path8;
    @DatabaseField private String name8;
    @DatabaseField private String path9;
    @DatabaseField private String name9;
    @DatabaseField private String path10;
    @DatabaseField private String name10;
    @DatabaseField private String path11;
    @DatabaseField private String name11;
    @DatabaseField private String path12;
    @DatabaseField private String name12;
    @DatabaseField private String path13;
    @DatabaseField private String name13;
    @DatabaseField private String path14;
    @DatabaseField private String name14;
    @DatabaseField private String path15;
    @DatabaseField private String name15;
    @DatabaseField private String path16;
    @DatabaseField private String name16;
    @DatabaseField private String path17;
    @DatabaseField private String name17;
    @DatabaseField private String path18;
    @DatabaseField private String name18;
    @DatabaseField private String path19;
    @DatabaseField private String name19;
    @DatabaseField private String path20;
    @DatabaseField private String name20;

    /**
     * The only accessor for path_Id.
     */
    public void setPath_Id(String path_Id) { this.path_Id = path_Id; }
    /**
     * Returns the stored text unchanged, so any number it holds must be parsed by the caller.
     */
    public String getLength() { return length; }
    public void setLength(String length) { this.length = length; }
    public String getPathOne() { return pathOne; }
    public void setPathOne(String pathOne) { this.pathOne = pathOne; }
    public String getNameOne() { return nameOne; }
    public void setNameOne(String nameOne) { this.nameOne = nameOne; }
    public String getPathTwo() { return pathTwo; }
    public void setPathTwo(String pathTwo) { this.pathTwo = pathTwo; }
    public String getNameTwo() { return nameTwo; }
    public void setNameTwo(String nameTwo) { this.nameTwo = nameTwo; }
    public String getPathThree() { return pathThree; }
    public void setPathThree(String pathThree) { this.pathThree = pathThree; }
    public String getNameThree() { return nameThree; }
    public void setNameThree(String nameThree) { this.nameThree = nameThree; }
    public String getPathFour() { return pathFour; }
    public void setPathFour(String pathFour) { this.pathFour = pathFour; }
    /**
     * The accessors for nameFour are spelled getNameFoure and setNameFoure, while the field and
     * column stay nameFour. Callers must use these spellings.
     */
    public String getNameFoure() { return nameFour; }
    public void setNameFoure(String nameFour) { this.nameFour = nameFour; }
    public String getPathFive() { return pathFive; }
    public void setPathFive(String pathFive) { this.pathFive = pathFive; }
    public String getNameFive() { return nameFive; }
    public void setNameFive(String nameFive) { this.nameFive = nameFive; }
    public String getPathSix() { return pathSix; }
    public void setPathSix(String pathSix) { this.pathSix = pathSix; }
    public String getNameSix() { return nameSix; }
    public void setNameSix(String nameSix) { this.nameSix = nameSix; }
    public String getPathSeven() { return pathSeven; }
    public void setPathSeven(String pathSeven) { this.pathSeven = pathSeven; }
    public String getNameSeven() { return nameSeven; }
    public void setNameSeven(String nameSeven) { this.nameSeven = nameSeven; }
    /**
     * Accessors for slots eight to twenty follow the digit names; for example, getPath8 reads the
     * path8 column.
     */
    public String getPath8() { return path8; }
    public void setPath8(String path8) { this.path8 = path8; }
    public String getName8() { return name8; }
    public void setName8(String name8) { this.name8 = name8; }
    public String getPath9() { return path9; }
    public void setPath9(String path9) { this.path9 = path9; }
    public String getName9() { return name9; }
    public void setName9(String name9) { this.name9 = name9; }
    public String getPath10() { return path10; }
    public void setPath10(String path10) { this.path10 = path10; }
    public String getName10() { return name10; }
    public void setName10(String name10) { this.name10 = name10; }
    public String getPath11() { return path11; }
    public void setPath11(String path11) { this.path11 = path11; }
    public String getName11() { return name11; }
    public void setName11(String name11) { this.name11 = name11; }
    public String getPath12() { return path12; }
    public void setPath12(String path12) { this.path12 = path12; }
    public String getName12() { return name12; }
    public void setName12(String name12) { this.name12 = name12; }
    public String getPath13() { return path13; }
    public void setPath13(String path13) { this.path13 = path13; }
    public String getName13() { return name13; }
    public void setName13(String name13) { this.name13 = name13; }
    public String getPath14() { return path14; }
    public void setPath14(String path14) { this.path14 = path14; }
    public String getName14() { return name14; }
    public void setName14(String name14) { this.name14 = name14; }
    public String getPath15() { return path15; }
    public void setPath15(String path15) { this.path15 = path15; }
    public String getName15() { return name15; }
    public void setName15(String name15) { this.name15 = name15; }
    public String getPath16() { return path16; }
    public void setPath16(String path16) { this.path16 = path16; }
    public String getName16() { return name16; }
    public void setName16(String name16) { this.name16 = name16; }
    public String getPath17() { return path17; }
    public void setPath17(String path17) { this.path17 = path17; }
    public String getName17() { return name17; }
    public void setName17(String name17) { this.name17 = name17; }
    public String getPath18() { return path18; }
    public void setPath18(String path18) { this.path18 = path18; }
    public String getName18() { return name18; }
    public void setName18(String name18) { this.name18 = name18; }
    public String getPath19() { return path19; }
    public void setPath19(String path19) { this.path19 = path19; }
    public String getName19() { return name19; }
    public void setName19(String name19) { this.name19 = name19; }
    public String getPath20() { return path20; }
    public void setPath20(String path20) { this.path20 = path20; }
    public String getName20() { return name20; }
    public void setName20(String name20) { this.name20 = name20; }
}
