/*
 * Holds six strings for one person, which the adapters read to draw rows, match filter queries and
 * fill activity extras; every field starts null until set.
 */
package com.renrator.People;

public class People {
    String Nam,Mob,Occ,Pho,No,RCo;
    public People() {
    }
    /**
     * Sets only the photo URL; the other fields stay null.
     */
    public People(String pho) { this.Pho = pho; }
    public String getNo() { return No; }
    public void setNo(String No) { this.No = No; }
    public String getNam() { return Nam; }
    public void setNam(String nam) {
        Nam = nam;
    }
    public String getOcc() {
        return Occ;
    }
    public void setOcc(String occ) {
        Occ = occ;
    }
    public String getPho() {
        return Pho;
    }
    public void setPho(String Pho) {
        this.Pho = Pho;
    }
    public String getRCo() {
        return RCo;
    }
    public void setRCo(String RCo) {
        this.RCo = RCo;
    }
    public String getMob() {
        return Mob;
    }
    public void setMob(String Mob) {
        this.Mob = Mob;
    }
}
