/*
 * Holds one member's details as strings, each set and read through a plain setter and getter pair.
 * No getter returns null: an unset or null field reads as an empty string, except active, which
 * reads as "1".
 */
package HelperClasses;

public class MemberInfo
{
    private String name;
    private String number;
    private String dob;
    private String email;
    private String gender;
    private String relation;
    private String photo;
    private String active;

    public void setName(String name)
    {
        this.name = name;
    }
    public String getName()
    {
        return name==null?"":name;
    }
    public void setNumber(String number)
    {
        this.number = number;
    }
    public String getNumber()
    {
        return number==null?"":number;
    }
    public void setDob(String dob)
    {
        this.dob = dob;
    }
    public String getDob()
    {
        return dob==null?"":dob;
    }
    public void setEmail(String email)
    {
        this.email = email;
    }
    public String getEmail()
    {
        return email==null?"":email;
    }
    public void setGender(String gender)
    {
        this.gender = gender;
    }
    public String getGender()
    {
        return gender==null?"":gender;
    }
    public void setRelation(String relation)
    {
        this.relation = relation;
    }
    public String getRelation()
    {
        return relation==null?"":relation;
    }
    public void setPhoto(String photo)
    {
        this.photo = photo;
    }
    public String getPhoto()
    {
        return photo==null?"":photo;
    }
    public void setActive(String active)
    {
        this.active = active;
    }
    public String getActive()
    {
        // A null active value reads as "1", so a member is treated as active until a value is set.
        // Calling setActive(null) also makes it read "1" again.
        return active==null?"1":active;
    }
}
