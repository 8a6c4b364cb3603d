/*
 * A plain data holder that Gson fills from one student JSON object: each @SerializedName ties a
 * snake_case key to a private field, and the class has only getters, so values arrive solely
 * through deserialization and are read back unchanged. Every field is a String, including dates,
 * ids, flags and distances, so any parsing, date formatting or number conversion is left to the
 * code that reads them. The fields fall into the student's own details, a parent_* set and a
 * parallel mother_* set, then addresses, an emergency contact and transport. A key absent from the
 * JSON leaves its field null, and its getter then returns null.
 */
package com.quaradex.teacherapp.pojo.StudentDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One student's record as the edit tabs show it: profile, parents, contact and transport.
 * The contact fields and the parents' contact, email and occupation arrive AES-encrypted; the
 * tabs decrypt them.
 */
public class StudentData {

    /**
     * The student's id as text, so leading zeros or non-numeric ids survive, and ids must be
     * compared with equals, not ==.
     */
    @SerializedName("student_id")
    @Expose
    private String studentId;
    @SerializedName("student_civil_number")
    @Expose
    private String studentCivilNumber;
    /**
     * full_name is a separate key beside the first, middle and last name keys; nothing here joins
     * the three parts, so the full name is whatever the server sent and may differ from them.
     */
    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("student_first_name")
    @Expose
    private String studentFirstName;
    @SerializedName("student_middle_name")
    @Expose
    private String studentMiddleName;
    @SerializedName("student_last_name")
    @Expose
    private String studentLastName;
    @SerializedName("student_roll_no")
    @Expose
    private String studentRollNo;
    @SerializedName("student_gender")
    @Expose
    private String studentGender;
    /**
     * Birth date, join date and civil expiry are held as raw strings in the server's format;
     * nothing here parses or checks them.
     */
    @SerializedName("student_bdate")
    @Expose
    private String studentBdate;
    @SerializedName("student_join_date")
    @Expose
    private String studentJoinDate;
    @SerializedName("civil_expire")
    @Expose
    private String civilExpire;
    @SerializedName("blood_group")
    @Expose
    private String bloodGroup;
    @SerializedName("caste")
    @Expose
    private String caste;
    @SerializedName("student_religion")
    @Expose
    private String studentReligion;
    /**
     * A String rather than a boolean, so callers compare its text and must allow for null.
     */
    @SerializedName("physically_handicapped")
    @Expose
    private String physicallyHandicapped;
    /**
     * Passing year and month come as two separate strings rather than one date.
     */
    @SerializedName("passing_year")
    @Expose
    private String passingYear;
    @SerializedName("passing_month")
    @Expose
    private String passingMonth;
    @SerializedName("student_profile_image")
    @Expose
    private String studentProfileImage;
    /**
     * Start of the parent_* group; the mother has a matching mother_* group from
     * mother_civil_number onward, with the same kinds of fields in the same order.
     */
    @SerializedName("parent_civil_number")
    @Expose
    private String parentCivilNumber;
    @SerializedName("parent_civil_expire")
    @Expose
    private String parentCivilExpire;
    @SerializedName("parent_first_name")
    @Expose
    private String parentFirstName;
    @SerializedName("parent_middle_name")
    @Expose
    private String parentMiddleName;
    @SerializedName("parent_last_name")
    @Expose
    private String parentLastName;
    @SerializedName("parent_nationality")
    @Expose
    private String parentNationality;
    /**
     * The getters for parent_contact, parent_email and parent_occupation return the stored text
     * exactly as received, so what they hand back is still the encrypted form.
     */
    @SerializedName("parent_contact")
    @Expose
    private String parentContact;
    @SerializedName("parent_email")
    @Expose
    private String parentEmail;
    @SerializedName("parent_occupation")
    @Expose
    private String parentOccupation;
    @SerializedName("parent_profile_image")
    @Expose
    private String parentProfileImage;
    @SerializedName("mother_civil_number")
    @Expose
    private String motherCivilNumber;
    @SerializedName("mother_civil_expire")
    @Expose
    private String motherCivilExpire;
    @SerializedName("mother_first_name")
    @Expose
    private String motherFirstName;
    @SerializedName("mother_middle_name")
    @Expose
    private String motherMiddleName;
    @SerializedName("mother_last_name")
    @Expose
    private String motherLastName;
    @SerializedName("mother_nationality")
    @Expose
    private String motherNationality;
    /**
     * mother_contact, mother_email and mother_occupation are held the same way as the parent_*
     * ones: their getters do no decryption.
     */
    @SerializedName("mother_contact")
    @Expose
    private String motherContact;
    @SerializedName("mother_email")
    @Expose
    private String motherEmail;
    @SerializedName("mother_occupation")
    @Expose
    private String motherOccupation;
    @SerializedName("mother_profile_image")
    @Expose
    private String motherProfileImage;
    /**
     * address, contact_address and permanent_address are three distinct keys; the class never
     * copies one into another, so any key the server omits stays null.
     */
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("contact_address")
    @Expose
    private String contactAddress;
    @SerializedName("permanent_address")
    @Expose
    private String permanentAddress;
    @SerializedName("emergency_contact_name")
    @Expose
    private String emergencyContactName;
    @SerializedName("emergency_contact")
    @Expose
    private String emergencyContact;
    @SerializedName("student_bus_type")
    @Expose
    private String studentBusType;
    /**
     * Route and bus ids are strings, the same type as Bus.getId, so a selected bus can be matched
     * to this record with equals.
     */
    @SerializedName("student_route_id")
    @Expose
    private String studentRouteId;
    @SerializedName("student_bus_id")
    @Expose
    private String studentBusId;
    /**
     * route_distance is text, not a number; a caller doing arithmetic must parse it and handle
     * null or non-numeric values.
     */
    @SerializedName("route_distance")
    @Expose
    private String routeDistance;
    @SerializedName("pickup_point")
    @Expose
    private String pickupPoint;

    /**
     * A StudentData made with new rather than by Gson returns null from every getter, since
     * nothing else assigns the fields.
     */
    public String getStudentId() {
        return studentId;
    }

    public String getStudentCivilNumber() {
        return studentCivilNumber;
    }

    public String getFullName() {
        return fullName;
    }

    public String getStudentFirstName() {
        return studentFirstName;
    }

    public String getStudentMiddleName() {
        return studentMiddleName;
    }

    public String getStudentLastName() {
        return studentLastName;
    }

    public String getStudentRollNo() {
        return studentRollNo;
    }

    public String getStudentGender() {
        return studentGender;
    }

    public String getStudentBdate() {
        return studentBdate;
    }

    public String getStudentJoinDate() {
        return studentJoinDate;
    }

    public String getCivilExpire() {
        return civilExpire;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getCaste() {
        return caste;
    }

    public String getStudentReligion() {
        return studentReligion;
    }

    public String getPhysicallyHandicapped() {
        return physicallyHandicapped;
    }

    public String getPassingYear() {
        return passingYear;
    }

    public String getPassingMonth() {
        return passingMonth;
    }

    public String getStudentProfileImage() {
        return studentProfileImage;
    }

    public String getParentCivilNumber() {
        return parentCivilNumber;
    }

    public String getParentCivilExpire() {
        return parentCivilExpire;
    }

    public String getParentFirstName() {
        return parentFirstName;
    }

    public String getParentMiddleName() {
        return parentMiddleName;
    }

    public String getParentLastName() {
        return parentLastName;
    }

    public String getParentNationality() {
        return parentNationality;
    }

    public String getParentContact() {
        return parentContact;
    }

    public String getParentEmail() {
        return parentEmail;
    }

    public String getParentOccupation() {
        return parentOccupation;
    }

    public String getParentProfileImage() {
        return parentProfileImage;
    }

    public String getMotherCivilNumber() {
        return motherCivilNumber;
    }

    public String getMotherCivilExpire() {
        return motherCivilExpire;
    }

    public String getMotherFirstName() {
        return motherFirstName;
    }

    public String getMotherMiddleName() {
        return motherMiddleName;
    }

    public String getMotherLastName() {
        return motherLastName;
    }

    public String getMotherNationality() {
        return motherNationality;
    }

    public String getMotherContact() {
        return motherContact;
    }

    public String getMotherEmail() {
        return motherEmail;
    }

    public String getMotherOccupation() {
        return motherOccupation;
    }

    public String getMotherProfileImage() {
        return motherProfileImage;
    }

    public String getAddress() {
        return address;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public String getPermanentAddress() {
        return permanentAddress;
    }

    public String getEmergencyContactName() {
        return emergencyContactName;
    }

    public String getEmergencyContact() {
        return emergencyContact;
    }

    public String getStudentBusType() {
        return studentBusType;
    }

    public String getStudentRouteId() {
        return studentRouteId;
    }

    public String getStudentBusId() {
        return studentBusId;
    }

    public String getRouteDistance() {
        return routeDistance;
    }

    public String getPickupPoint() {
        return pickupPoint;
    }
}
