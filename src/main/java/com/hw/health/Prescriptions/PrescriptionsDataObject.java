/*
 * Holds one prescription record as strings plus a sync flag. The getters replace null with "" for
 * text fields and "-" for the ids. Two comparators order records by their date strings.
 */
package com.hw.health.Prescriptions;

import java.util.Comparator;

public class PrescriptionsDataObject {

    private String doctorName;
    private String disease;
    private String prescriptionDate;
    private String memberId;
    private String recordId;
    /**
     * Starts at 0 until setIsReportSynched changes it.
     */
    private int isReportSynched = 0;

    public String getDoctorName() {
        return doctorName == null ? "" : doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDisease() {
        return disease == null ? "" : disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getPrescriptionDate() {
        return prescriptionDate == null ? "" : prescriptionDate;
    }

    public void setPrescriptionDate(String prescriptionDate) {
        this.prescriptionDate = prescriptionDate;
    }

    /**
     * A null id reads as "-" rather than "", unlike the text fields.
     */
    public String getMemberId() {
        return memberId == null ? "-" : memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getRecordId() {
        return recordId == null ? "-" : recordId;
    }

    /**
     * The argument is stored as the record id.
     */
    public void setRecordId(String photoId) {
        this.recordId = photoId;
    }

    public void setIsReportSynched(int isReportSynched){
        this.isReportSynched = isReportSynched;
    }

    public int getIsReportSynched(){
        return isReportSynched;
    }

    /**
     * Compares the upper-cased date strings as text, so the order is chronological only if the
     * stored format sorts that way; for example "10" comes before "9". A null date reads as "" and
     * sorts first.
     */
    public static Comparator<PrescriptionsDataObject> recordDateComparatorAsc=new Comparator<PrescriptionsDataObject>() {

       @Override
       public int compare(PrescriptionsDataObject s1, PrescriptionsDataObject s2) {
          String prescriptionDate1 = s1.getPrescriptionDate().toUpperCase();
          String prescriptionDate2 = s2.getPrescriptionDate().toUpperCase();

           //ascending order
           return prescriptionDate1.compareTo(prescriptionDate2);
       }

   };

    /**
     * Same text comparison with the arguments swapped, so records with a null date sort last.
     */
    public static Comparator<PrescriptionsDataObject> recordDateComparatorDesc=new Comparator<PrescriptionsDataObject>() {

        @Override
        public int compare(PrescriptionsDataObject s1, PrescriptionsDataObject s2) {
            String prescriptionDate1 = s1.getPrescriptionDate().toUpperCase();
            String prescriptionDate2 = s2.getPrescriptionDate().toUpperCase();

              //descending order
              return prescriptionDate2.compareTo(prescriptionDate1);
          }

    };
}
