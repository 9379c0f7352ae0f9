package com.renrator.contact;

/**
 * One cached address-book contact: its address-book id, name and up to four numbers.
 */
public class Contacts {
    String No, Nam, Pho, Pho1, Pho2, Pho3;
    public void setNo(String No) { this.No = No; }
    public String getNam() { return Nam; }
    public void setNam(String nam) { Nam = nam; }
    public String getPho() { return Pho; }
    public void setPho(String pho) { Pho = pho; }
    public void setPho1(String pho1) { Pho1 = pho1; }
    public void setPho2(String pho2) { Pho2 = pho2; }
    public void setPho3(String pho3) { Pho3 = pho3; }
}
