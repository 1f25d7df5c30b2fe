// Stand-in for the NIM chatroom demo (com.netease.chatroom.demo.model.InteractionMember).
package com.netease.chatroom.demo.model;

public class InteractionMember {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
