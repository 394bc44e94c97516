/*
 * Holds a member's id, name and photo as strings, and each getter returns an empty string in place
 * of null so callers can use the values without null checks.
 */
package HelperClasses;

public class MemberItem
{
    private String memberId;
    private String memberName;
    private String memberPhoto;

    public void setMemberId(String memberId)
    {
        this.memberId = memberId;
    }
    public String getMemberId()
    {
        return memberId==null?"":memberId;
    }
    public void setMemberName(String memberName)
    {
        this.memberName = memberName;
    }
    public String getMemberName()
    {
        return memberName==null?"":memberName;
    }
    public void setMemberPhoto(String memberPhoto)
    {
        this.memberPhoto = memberPhoto;
    }
    public String getMemberPhoto()
    {
        return memberPhoto==null?"":memberPhoto;
    }
}
