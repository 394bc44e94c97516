/*
 * Carries one record's metadata as strings. Most getters return an empty string when a field is
 * null or empty, so callers get a non-null value. getMemberId instead falls back to "0".
 * getReportType returns the stored value unchanged, which may be null.
 */
package Utility;

public class RecordDetails
{
    private String dietitianName;
    private String disease;
    private String doctorName;
    private String labName;
    private String memberId;
    private String recordDate;
    private String recordId;
    private String reportType;
    private String testName;

    public String getRecordId()
    {
        return (this.recordId!=null && !this.recordId.equals(""))?this.recordId:"";
    }
    public void setRecordId(String recordId)
    {
        this.recordId = recordId;
    }

    public String getMemberId()
    {
        // A missing or empty member id reads as "0" rather than "", so callers always receive a
        // numeric-looking string.
        return (this.memberId!=null && !this.memberId.equals(""))?this.memberId:"0";
    }
    public void setMemberId(String memberId)
    {
        this.memberId = memberId;
    }

    public String getRecordDate()
    {
        return (this.recordDate!=null && !this.recordDate.equals(""))?this.recordDate:"";
    }
    public void setRecordDate(String recordDate)
    {
        this.recordDate = recordDate;
    }

    public String getLabName()
    {
        return (this.labName!=null && !this.labName.equals(""))?this.labName:"";
    }
    public void setLabName(String labName)
    {
        this.labName = labName;
    }

    public String getTestName()
    {
        return (this.testName!=null && !this.testName.equals(""))?this.testName:"";
    }
    public void setTestName(String testName)
    {
        this.testName = testName;
    }

    public String getDoctorName()
    {
        return (this.doctorName!=null && !this.doctorName.equals(""))?this.doctorName:"";
    }
    public void setDoctorName(String doctorName)
    {
        this.doctorName = doctorName;
    }

    public String getDietitianName()
    {
        return (this.dietitianName!=null && !this.dietitianName.equals(""))?this.dietitianName:"";
    }
    public void setDietitianName(String dietitianName)
    {
        this.dietitianName = dietitianName;
    }

    public String getDisease()
    {
        return (this.disease!=null && !this.disease.equals(""))?this.disease:"";
    }
    public void setDisease(String disease)
    {
        this.disease = disease;
    }

    public String getReportType()
    {
        // There is no fallback here, so a caller must allow for null.
        return this.reportType;

    }
    public void setReportType(String reportType)
    {
        this.reportType = reportType;
    }
}
