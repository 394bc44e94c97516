package com.hw.health.Reminder.SetReminder;

/**
 * An entry of the member pickers and of TestAdapter's strip: id, name, Base64 photo, selection.
 */
public class MemberDetail {
    private String id;
    private String name;
    private String memberPhoto;
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns "" rather than null, because the search filters upper-case it.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Base64 photo. Null is returned unchanged: the adapters show the default avatar for it.
     */
    public String getMemberPhoto() {
        return memberPhoto;
    }

    public void setMemberPhoto(String memberPhoto) {
        this.memberPhoto = memberPhoto;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
