package com.zhengchong.zcgamesdk.model;

/** STAND-IN for the ZC game SDK's signed-in account (served nowhere). */
public class SubAccount {
    private final String id, name;

    public SubAccount(String id, String name) { this.id = id; this.name = name; }
    public String getId() { return id; }
    public String getName() { return name; }
}
