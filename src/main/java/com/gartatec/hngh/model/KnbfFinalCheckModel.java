/*
 * Holds one final-review hardship-aid application and converts it both ways.
 * getFinalCheckModel(JSONObject) fills a new model from a detail response, and
 * getFinalCheckModel(KnbfFinalCheckModel) writes a model back out as JSON text. Every string
 * field, top-level or in a row, is read and written under a key equal to its own name. A key
 * changed on one side must be changed on the other, or the value silently drops out of a round
 * trip. The three nested lists hold family-member, study-aid and medical-aid rows, filled either
 * by parsing or by callers through the live lists the getters return.
 */
package com.gartatec.hngh.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 困难帮扶终审申请：申请人信息、家庭成员（contacts）、子女助学（studys）、医疗救助（medicals）。
 * 详情接口的解析与提交时的 JSON 用同一套键名（即属性名）。status：-1 新申请（本地），1 审核中，2 通过，
 * 3 驳回可重新提交，4 驳回。*Name 为选择项的显示文字，不带 Name 的为编码
 */
public class KnbfFinalCheckModel implements Serializable {
    /**
     * Public string constants for callers. Nothing in this class reads them, and their values are
     * unrelated to the JSON keys below.
     */
    public static final String knbfFinalCheckModelKey = "knbfFinalCheckModelInfo";
    public static final String knbfFinalCheckModelUid = "knbfFinalCheckModelUid";

    /**
     * Parsed from id and written back under id, so an application loaded from a detail response
     * carries the same id when serialized again.
     */
    private String id = "";
    /**
     * Starts at -1 and changes only in the parser, which uses optInt with -1 as fallback, so a
     * missing or non-numeric status leaves -1. There is no setter, and the serializer does not
     * write this field.
     */
    private int status = -1;
    private String straitenedFirstId = "";//初审 id
    private String straitenedType = "";//1 医疗，2 助学，3 医疗和助学
    private String name = "";
    private String certificateNum = "";
    /**
     * The two halves of each code and Name pair are parsed and sent separately. Nothing here
     * derives one from the other, so whoever changes a code must also set its matching Name.
     */
    private String sex = "";
    private String sexName = "";
    private String birthday = "";
    /**
     * age is stored as given alongside birthday. Nothing here computes one from the other.
     */
    private String age = "";
    private String politicalStatus = "";
    private String politicalStatusName = "";
    private String mobile = "";
    private String otherContactTel = "";
    private String zipCode = "";
    private String nation = "";
    private String nationName = "";
    private String health = "";
    private String healthName = "";
    /**
     * The key is disase in both parser and serializer, while Medical rows use disease. The two
     * keys are not interchangeable.
     */
    private String disase = "";
    private String disaseName = "";
    private String disability = "";
    private String disabilityName = "";
    private String workStatus = "";
    private String workStatusName = "";
    private String modelWorker = "";
    private String modelWorkerName = "";
    private String houseType = "";
    private String houseTypeName = "";
    /**
     * houseArea and the other numeric-looking values are kept as strings and passed through
     * unparsed, so no range or format check happens here.
     */
    private String houseArea = "";
    private String workTime = "";
    private String industryType = "";
    private String industryTypeName = "";
    private String maritalStatus = "";
    private String maritalStatusName = "";
    private String householdType = "";
    private String householdTypeName = "";
    private String liveAddress = "";
    private String address = "";
    private String workUnit = "";
    private String unitType = "";
    private String unitTypeName = "";
    private String enterpriseSituation = "";
    private String enterpriseSituationName = "";
    private String isSingleParent = "";
    private String isSingleParentName = "";
    /**
     * Income figures are strings too. familyMonthIncomeAvg is not computed from familyYearIncome
     * and familyPopulation in this class; each value is stored and sent as given.
     */
    private String monthlyIncome = "";
    private String familyYearIncomeOther = "";
    private String familyYearIncome = "";
    private String familyPopulation = "";
    private String familyMonthIncomeAvg = "";
    private String medicalInsurance = "";
    private String medicalInsuranceName = "";
    /**
     * The key householeAddress is used as spelled on both sides.
     */
    private String householeAddress = "";
    private String hasSaveOneself = "";
    private String hasSaveOneselfName = "";
    private String laborContractStart = "";
    private String familyNoWorker = "";
    private String familyNoWorkerName = "";
    private String memberCardNo = "";
    private String reason = "";
    /**
     * These lists start empty and the parser only appends to them. The getters return these same
     * lists, so whatever a caller adds is what the serializer writes.
     */
    private ArrayList<KnbfContacts> contactsArrayList = new ArrayList<>();
    private ArrayList<Study> studyArrayList = new ArrayList<>();
    private ArrayList<Medical> medicalArrayList = new ArrayList<>();

    /**
     * 解析终审详情
     */
    public static KnbfFinalCheckModel getFinalCheckModel(JSONObject obj) {
        // Always returns a new model and never null, so callers can read fields without a null
        // check even when obj is null.
        KnbfFinalCheckModel model = new KnbfFinalCheckModel();
        // With no object, the fresh model keeps its defaults: empty strings, status -1 and three
        // empty lists.
        if (obj == null) {
            return model;
        }
        // Every string goes through the local optString, so both a missing key and an explicit
        // JSON null become an empty string.
        model.id = optString(obj, "id");
        // optInt coerces a numeric string, so "2" becomes 2. Anything absent or unparseable gives
        // -1, the same value a new local application has.
        model.status = obj.optInt("status", -1);
        model.straitenedFirstId = optString(obj, "straitenedFirstId");
        model.straitenedType = optString(obj, "straitenedType");
        model.name = optString(obj, "name");
        model.certificateNum = optString(obj, "certificateNum");
        model.sex = optString(obj, "sex");
        model.sexName = optString(obj, "sexName");
        model.birthday = optString(obj, "birthday");
        model.age = optString(obj, "age");
        model.politicalStatus = optString(obj, "politicalStatus");
        model.politicalStatusName = optString(obj, "politicalStatusName");
        model.mobile = optString(obj, "mobile");
        model.otherContactTel = optString(obj, "otherContactTel");
        model.zipCode = optString(obj, "zipCode");
        model.nation = optString(obj, "nation");
        model.nationName = optString(obj, "nationName");
        model.health = optString(obj, "health");
        model.healthName = optString(obj, "healthName");
        model.disase = optString(obj, "disase");
        model.disaseName = optString(obj, "disaseName");
        model.disability = optString(obj, "disability");
        model.disabilityName = optString(obj, "disabilityName");
        model.workStatus = optString(obj, "workStatus");
        model.workStatusName = optString(obj, "workStatusName");
        model.modelWorker = optString(obj, "modelWorker");
        model.modelWorkerName = optString(obj, "modelWorkerName");
        model.houseType = optString(obj, "houseType");
        model.houseTypeName = optString(obj, "houseTypeName");
        model.houseArea = optString(obj, "houseArea");
        model.workTime = optString(obj, "workTime");
        model.industryType = optString(obj, "industryType");
        model.industryTypeName = optString(obj, "industryTypeName");
        model.maritalStatus = optString(obj, "maritalStatus");
        model.maritalStatusName = optString(obj, "maritalStatusName");
        model.householdType = optString(obj, "householdType");
        model.householdTypeName = optString(obj, "householdTypeName");
        model.liveAddress = optString(obj, "liveAddress");
        model.address = optString(obj, "address");
        model.workUnit = optString(obj, "workUnit");
        model.unitType = optString(obj, "unitType");
        model.unitTypeName = optString(obj, "unitTypeName");
        model.enterpriseSituation = optString(obj, "enterpriseSituation");
        model.enterpriseSituationName = optString(obj, "enterpriseSituationName");
        model.isSingleParent = optString(obj, "isSingleParent");
        model.isSingleParentName = optString(obj, "isSingleParentName");
        // A number in the response becomes its text: monthlyIncome sent as 3000 is stored as
        // "3000" and is later written back as the string "3000", not as a number.
        model.monthlyIncome = optString(obj, "monthlyIncome");
        model.familyYearIncomeOther = optString(obj, "familyYearIncomeOther");
        model.familyYearIncome = optString(obj, "familyYearIncome");
        model.familyPopulation = optString(obj, "familyPopulation");
        model.familyMonthIncomeAvg = optString(obj, "familyMonthIncomeAvg");
        model.medicalInsurance = optString(obj, "medicalInsurance");
        model.medicalInsuranceName = optString(obj, "medicalInsuranceName");
        model.householeAddress = optString(obj, "householeAddress");
        model.hasSaveOneself = optString(obj, "hasSaveOneself");
        model.hasSaveOneselfName = optString(obj, "hasSaveOneselfName");
        model.laborContractStart = optString(obj, "laborContractStart");
        model.familyNoWorker = optString(obj, "familyNoWorker");
        model.familyNoWorkerName = optString(obj, "familyNoWorkerName");
        model.memberCardNo = optString(obj, "memberCardNo");
        model.reason = optString(obj, "reason");
        // A missing contacts array skips the loop and leaves the list empty. Elements that aren't
        // objects are skipped, so the rows keep server order minus any skipped entries.
        JSONArray contacts = obj.optJSONArray("contacts");
        for (int i = 0; contacts != null && i < contacts.length(); i++) {
            JSONObject item = contacts.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // A fresh row for each element, filled with the same null-to-empty rule as the top
            // level.
            KnbfContacts contact = new KnbfContacts();
            contact.name = optString(item, "name");
            contact.certificateNum = optString(item, "certificateNum");
            contact.age = optString(item, "age");
            contact.sex = optString(item, "sex");
            contact.sexName = optString(item, "sexName");
            contact.relation = optString(item, "relation");
            contact.relationName = optString(item, "relationName");
            contact.schoolType = optString(item, "schoolType");
            contact.schoolTypeName = optString(item, "schoolTypeName");
            contact.politicalStatus = optString(item, "politicalStatus");
            contact.politicalStatusName = optString(item, "politicalStatusName");
            contact.education = optString(item, "education");
            contact.educationName = optString(item, "educationName");
            contact.medicalInsurance = optString(item, "medicalInsurance");
            contact.medicalInsuranceName = optString(item, "medicalInsuranceName");
            contact.health = optString(item, "health");
            contact.healthName = optString(item, "healthName");
            contact.monthlyIncome = optString(item, "monthlyIncome");
            // The code goes under identitys and its display text under identityName. Both keys
            // must stay exactly as written, or the round trip loses them.
            contact.identitys = optString(item, "identitys");
            contact.identityName = optString(item, "identityName");
            contact.unit = optString(item, "unit");
            // Rows are appended in array order, which the serializer keeps when it rebuilds
            // contacts.
            model.contactsArrayList.add(contact);
        }
        // Same pattern for studys: a missing array gives an empty list, and non-object elements
        // are skipped.
        JSONArray studys = obj.optJSONArray("studys");
        for (int i = 0; studys != null && i < studys.length(); i++) {
            JSONObject item = studys.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Study study = new Study();
            study.name = optString(item, "name");
            study.certificateNum = optString(item, "certificateNum");
            study.age = optString(item, "age");
            study.sex = optString(item, "sex");
            study.sexName = optString(item, "sexName");
            study.nation = optString(item, "nation");
            study.nationName = optString(item, "nationName");
            study.isCurrent = optString(item, "isCurrent");
            study.isCurrentName = optString(item, "isCurrentName");
            study.mobile = optString(item, "mobile");
            study.politicalStatus = optString(item, "politicalStatus");
            study.politicalStatusName = optString(item, "politicalStatusName");
            study.education = optString(item, "education");
            study.educationName = optString(item, "educationName");
            // Scores, dates and money amounts in a study row are kept as strings, so "550" and ""
            // are both accepted unchanged.
            study.collegeScore = optString(item, "collegeScore");
            study.enrollSchool = optString(item, "enrollSchool");
            study.enrollMajor = optString(item, "enrollMajor");
            study.schoolYear = optString(item, "schoolYear");
            study.schoolYearName = optString(item, "schoolYearName");
            study.enrollBatch = optString(item, "enrollBatch");
            study.enrollBatchName = optString(item, "enrollBatchName");
            study.enrollTime = optString(item, "enrollTime");
            study.graduationTime = optString(item, "graduationTime");
            study.learnMoney = optString(item, "learnMoney");
            study.hasLoan = optString(item, "hasLoan");
            study.hasLoanName = optString(item, "hasLoanName");
            study.loanMoney = optString(item, "loanMoney");
            study.liveAddress = optString(item, "liveAddress");
            study.address = optString(item, "address");
            model.studyArrayList.add(study);
        }
        // Same pattern for medicals: a missing array gives an empty list, and non-object elements
        // are skipped.
        JSONArray medicals = obj.optJSONArray("medicals");
        for (int i = 0; medicals != null && i < medicals.length(); i++) {
            JSONObject item = medicals.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Medical medical = new Medical();
            medical.name = optString(item, "name");
            medical.relation = optString(item, "relation");
            medical.relationName = optString(item, "relationName");
            medical.certificateNum = optString(item, "certificateNum");
            medical.age = optString(item, "age");
            medical.sex = optString(item, "sex");
            medical.sexName = optString(item, "sexName");
            medical.workUnit = optString(item, "workUnit");
            medical.mobile = optString(item, "mobile");
            // Medical rows use the key disease, unlike the applicant-level disase.
            medical.disease = optString(item, "disease");
            medical.diseaseName = optString(item, "diseaseName");
            medical.hospitalizationNum = optString(item, "hospitalizationNum");
            medical.unitDonationMoney = optString(item, "unitDonationMoney");
            medical.sociologyDonationMoney = optString(item, "sociologyDonationMoney");
            medical.remark = optString(item, "remark");
            model.medicalArrayList.add(medical);
        }
        // The local optString never returns null, so after parsing every string field, including
        // those in the rows, holds a non-null value.
        return model;
    }

    /**
     * 提交终审申请的 JSON 文本
     */
    public static String getFinalCheckModel(KnbfFinalCheckModel model) {
        // Builds one JSONObject with every top-level field, then the three arrays, and returns its
        // text. JSONObject.put removes the key when the value is null, so a field set to null
        // through a setter is absent from the output rather than sent as empty.
        JSONObject obj = new JSONObject();
        try {
            // The keys written are the parser's keys in the same order, except status, which is
            // read but never written.
            obj.put("id", model.id);
            obj.put("straitenedFirstId", model.straitenedFirstId);
            obj.put("straitenedType", model.straitenedType);
            obj.put("name", model.name);
            obj.put("certificateNum", model.certificateNum);
            obj.put("sex", model.sex);
            obj.put("sexName", model.sexName);
            obj.put("birthday", model.birthday);
            obj.put("age", model.age);
            obj.put("politicalStatus", model.politicalStatus);
            obj.put("politicalStatusName", model.politicalStatusName);
            obj.put("mobile", model.mobile);
            obj.put("otherContactTel", model.otherContactTel);
            obj.put("zipCode", model.zipCode);
            obj.put("nation", model.nation);
            obj.put("nationName", model.nationName);
            obj.put("health", model.health);
            obj.put("healthName", model.healthName);
            obj.put("disase", model.disase);
            obj.put("disaseName", model.disaseName);
            obj.put("disability", model.disability);
            obj.put("disabilityName", model.disabilityName);
            obj.put("workStatus", model.workStatus);
            obj.put("workStatusName", model.workStatusName);
            obj.put("modelWorker", model.modelWorker);
            obj.put("modelWorkerName", model.modelWorkerName);
            obj.put("houseType", model.houseType);
            obj.put("houseTypeName", model.houseTypeName);
            obj.put("houseArea", model.houseArea);
            obj.put("workTime", model.workTime);
            obj.put("industryType", model.industryType);
            obj.put("industryTypeName", model.industryTypeName);
            obj.put("maritalStatus", model.maritalStatus);
            obj.put("maritalStatusName", model.maritalStatusName);
            obj.put("householdType", model.householdType);
            obj.put("householdTypeName", model.householdTypeName);
            obj.put("liveAddress", model.liveAddress);
            obj.put("address", model.address);
            obj.put("workUnit", model.workUnit);
            obj.put("unitType", model.unitType);
            obj.put("unitTypeName", model.unitTypeName);
            obj.put("enterpriseSituation", model.enterpriseSituation);
            obj.put("enterpriseSituationName", model.enterpriseSituationName);
            obj.put("isSingleParent", model.isSingleParent);
            obj.put("isSingleParentName", model.isSingleParentName);
            obj.put("monthlyIncome", model.monthlyIncome);
            obj.put("familyYearIncomeOther", model.familyYearIncomeOther);
            obj.put("familyYearIncome", model.familyYearIncome);
            obj.put("familyPopulation", model.familyPopulation);
            obj.put("familyMonthIncomeAvg", model.familyMonthIncomeAvg);
            obj.put("medicalInsurance", model.medicalInsurance);
            obj.put("medicalInsuranceName", model.medicalInsuranceName);
            obj.put("householeAddress", model.householeAddress);
            obj.put("hasSaveOneself", model.hasSaveOneself);
            obj.put("hasSaveOneselfName", model.hasSaveOneselfName);
            obj.put("laborContractStart", model.laborContractStart);
            obj.put("familyNoWorker", model.familyNoWorker);
            obj.put("familyNoWorkerName", model.familyNoWorkerName);
            obj.put("memberCardNo", model.memberCardNo);
            obj.put("reason", model.reason);
            // Each array is built even when its list is empty, so the output always has contacts,
            // studys and medicals, possibly as empty arrays.
            JSONArray contacts = new JSONArray();
            // The list must not be null: the for-each would throw a NullPointerException, which
            // the JSONException catch does not handle.
            for (KnbfContacts contact : model.contactsArrayList) {
                JSONObject item = new JSONObject();
                item.put("name", contact.name);
                item.put("certificateNum", contact.certificateNum);
                item.put("age", contact.age);
                item.put("sex", contact.sex);
                item.put("sexName", contact.sexName);
                item.put("relation", contact.relation);
                item.put("relationName", contact.relationName);
                item.put("schoolType", contact.schoolType);
                item.put("schoolTypeName", contact.schoolTypeName);
                item.put("politicalStatus", contact.politicalStatus);
                item.put("politicalStatusName", contact.politicalStatusName);
                item.put("education", contact.education);
                item.put("educationName", contact.educationName);
                item.put("medicalInsurance", contact.medicalInsurance);
                item.put("medicalInsuranceName", contact.medicalInsuranceName);
                item.put("health", contact.health);
                item.put("healthName", contact.healthName);
                item.put("monthlyIncome", contact.monthlyIncome);
                item.put("identitys", contact.identitys);
                item.put("identityName", contact.identityName);
                item.put("unit", contact.unit);
                // Rows are added in list order, so the output order matches the order in
                // contactsArrayList.
                contacts.put(item);
            }
            obj.put("contacts", contacts);
            JSONArray studys = new JSONArray();
            // Study rows are written with the same 29 keys the parser reads, including isCurrent
            // and hasLoan with their Name texts.
            for (Study study : model.studyArrayList) {
                JSONObject item = new JSONObject();
                item.put("name", study.name);
                item.put("certificateNum", study.certificateNum);
                item.put("age", study.age);
                item.put("sex", study.sex);
                item.put("sexName", study.sexName);
                item.put("nation", study.nation);
                item.put("nationName", study.nationName);
                item.put("isCurrent", study.isCurrent);
                item.put("isCurrentName", study.isCurrentName);
                item.put("mobile", study.mobile);
                item.put("politicalStatus", study.politicalStatus);
                item.put("politicalStatusName", study.politicalStatusName);
                item.put("education", study.education);
                item.put("educationName", study.educationName);
                item.put("collegeScore", study.collegeScore);
                item.put("enrollSchool", study.enrollSchool);
                item.put("enrollMajor", study.enrollMajor);
                item.put("schoolYear", study.schoolYear);
                item.put("schoolYearName", study.schoolYearName);
                item.put("enrollBatch", study.enrollBatch);
                item.put("enrollBatchName", study.enrollBatchName);
                item.put("enrollTime", study.enrollTime);
                item.put("graduationTime", study.graduationTime);
                item.put("learnMoney", study.learnMoney);
                item.put("hasLoan", study.hasLoan);
                item.put("hasLoanName", study.hasLoanName);
                item.put("loanMoney", study.loanMoney);
                item.put("liveAddress", study.liveAddress);
                item.put("address", study.address);
                studys.put(item);
            }
            obj.put("studys", studys);
            JSONArray medicals = new JSONArray();
            // Medical rows are written the same way, with the 15 keys the parser reads. Money
            // fields go out as the strings held, with no numeric conversion.
            for (Medical medical : model.medicalArrayList) {
                JSONObject item = new JSONObject();
                item.put("name", medical.name);
                item.put("relation", medical.relation);
                item.put("relationName", medical.relationName);
                item.put("certificateNum", medical.certificateNum);
                item.put("age", medical.age);
                item.put("sex", medical.sex);
                item.put("sexName", medical.sexName);
                item.put("workUnit", medical.workUnit);
                item.put("mobile", medical.mobile);
                item.put("disease", medical.disease);
                item.put("diseaseName", medical.diseaseName);
                item.put("hospitalizationNum", medical.hospitalizationNum);
                item.put("unitDonationMoney", medical.unitDonationMoney);
                item.put("sociologyDonationMoney", medical.sociologyDonationMoney);
                item.put("remark", medical.remark);
                medicals.put(item);
            }
            obj.put("medicals", medicals);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns compact JSON text with no whitespace between tokens.
        return obj.toString();
    }

    private static String optString(JSONObject obj, String key) {
        // isNull is true both for an absent key and for a JSON null. optString alone would turn a
        // JSON null into the text "null", so this helper maps both cases to "". Other values,
        // numbers included, come back as their string form, so 35 becomes "35".
        return obj.isNull(key) ? "" : obj.optString(key);
    }

    /**
     * Empty until parsed or set. The serializer sends it even when it is empty.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Read-only: there is no setter, so this returns whatever the parser stored, or -1.
     */
    public int getStatus() {
        return status;
    }

    public String getStraitenedFirstId() {
        return straitenedFirstId;
    }

    /**
     * Sent unchanged under straitenedFirstId. Nothing here checks that it is non-empty.
     */
    public void setStraitenedFirstId(String straitenedFirstId) {
        this.straitenedFirstId = straitenedFirstId;
    }

    public String getStraitenedType() {
        return straitenedType;
    }

    /**
     * Accepts any string. The allowed codes are not checked here.
     */
    public void setStraitenedType(String straitenedType) {
        this.straitenedType = straitenedType;
    }

    public String getName() {
        return name;
    }

    /**
     * Setters store the reference they get. A null is accepted and makes the serializer omit that
     * key.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getCertificateNum() {
        return certificateNum;
    }

    public void setCertificateNum(String certificateNum) {
        this.certificateNum = certificateNum;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAge() {
        return age;
    }

    /**
     * Setting age does not touch birthday, and setting birthday does not touch age. Keeping the
     * two consistent is left to the caller.
     */
    public void setAge(String age) {
        this.age = age;
    }

    public String getPoliticalStatus() {
        return politicalStatus;
    }

    public void setPoliticalStatus(String politicalStatus) {
        this.politicalStatus = politicalStatus;
    }

    public String getPoliticalStatusName() {
        return politicalStatusName;
    }

    public void setPoliticalStatusName(String politicalStatusName) {
        this.politicalStatusName = politicalStatusName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOtherContactTel() {
        return otherContactTel;
    }

    public void setOtherContactTel(String otherContactTel) {
        this.otherContactTel = otherContactTel;
    }

    /**
     * zipCode is text, so a string such as "010010" keeps its leading zero both ways.
     */
    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getNationName() {
        return nationName;
    }

    public void setNationName(String nationName) {
        this.nationName = nationName;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public String getHealthName() {
        return healthName;
    }

    public void setHealthName(String healthName) {
        this.healthName = healthName;
    }

    public String getDisase() {
        return disase;
    }

    /**
     * The field keeps the spelling disase to match its JSON key.
     */
    public void setDisase(String disase) {
        this.disase = disase;
    }

    public String getDisaseName() {
        return disaseName;
    }

    public void setDisaseName(String disaseName) {
        this.disaseName = disaseName;
    }

    public String getDisability() {
        return disability;
    }

    public void setDisability(String disability) {
        this.disability = disability;
    }

    public String getDisabilityName() {
        return disabilityName;
    }

    public void setDisabilityName(String disabilityName) {
        this.disabilityName = disabilityName;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public String getWorkStatusName() {
        return workStatusName;
    }

    public void setWorkStatusName(String workStatusName) {
        this.workStatusName = workStatusName;
    }

    public String getModelWorker() {
        return modelWorker;
    }

    public void setModelWorker(String modelWorker) {
        this.modelWorker = modelWorker;
    }

    public String getModelWorkerName() {
        return modelWorkerName;
    }

    public void setModelWorkerName(String modelWorkerName) {
        this.modelWorkerName = modelWorkerName;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public String getHouseTypeName() {
        return houseTypeName;
    }

    public void setHouseTypeName(String houseTypeName) {
        this.houseTypeName = houseTypeName;
    }

    public String getHouseArea() {
        return houseArea;
    }

    /**
     * The area enters and leaves as text, so any unit or decimal form is whatever the string
     * holds.
     */
    public void setHouseArea(String houseArea) {
        this.houseArea = houseArea;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getIndustryType() {
        return industryType;
    }

    public void setIndustryType(String industryType) {
        this.industryType = industryType;
    }

    public String getIndustryTypeName() {
        return industryTypeName;
    }

    public void setIndustryTypeName(String industryTypeName) {
        this.industryTypeName = industryTypeName;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getMaritalStatusName() {
        return maritalStatusName;
    }

    public void setMaritalStatusName(String maritalStatusName) {
        this.maritalStatusName = maritalStatusName;
    }

    public String getHouseholdType() {
        return householdType;
    }

    public void setHouseholdType(String householdType) {
        this.householdType = householdType;
    }

    public String getHouseholdTypeName() {
        return householdTypeName;
    }

    public void setHouseholdTypeName(String householdTypeName) {
        this.householdTypeName = householdTypeName;
    }

    public String getLiveAddress() {
        return liveAddress;
    }

    public void setLiveAddress(String liveAddress) {
        this.liveAddress = liveAddress;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The applicant's workUnit and the Medical row's workUnit sit in different JSON objects, so
     * the shared key does not collide.
     */
    public String getWorkUnit() {
        return workUnit;
    }

    public void setWorkUnit(String workUnit) {
        this.workUnit = workUnit;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public String getUnitTypeName() {
        return unitTypeName;
    }

    public void setUnitTypeName(String unitTypeName) {
        this.unitTypeName = unitTypeName;
    }

    public String getEnterpriseSituation() {
        return enterpriseSituation;
    }

    public void setEnterpriseSituation(String enterpriseSituation) {
        this.enterpriseSituation = enterpriseSituation;
    }

    public String getEnterpriseSituationName() {
        return enterpriseSituationName;
    }

    public void setEnterpriseSituationName(String enterpriseSituationName) {
        this.enterpriseSituationName = enterpriseSituationName;
    }

    public String getIsSingleParent() {
        return isSingleParent;
    }

    /**
     * isSingleParent is a code string, not a boolean. Its display text is set separately through
     * setIsSingleParentName.
     */
    public void setIsSingleParent(String isSingleParent) {
        this.isSingleParent = isSingleParent;
    }

    public String getIsSingleParentName() {
        return isSingleParentName;
    }

    public void setIsSingleParentName(String isSingleParentName) {
        this.isSingleParentName = isSingleParentName;
    }

    public String getMonthlyIncome() {
        return monthlyIncome;
    }

    public void setMonthlyIncome(String monthlyIncome) {
        this.monthlyIncome = monthlyIncome;
    }

    public String getFamilyYearIncomeOther() {
        return familyYearIncomeOther;
    }

    public void setFamilyYearIncomeOther(String familyYearIncomeOther) {
        this.familyYearIncomeOther = familyYearIncomeOther;
    }

    public String getFamilyYearIncome() {
        return familyYearIncome;
    }

    public void setFamilyYearIncome(String familyYearIncome) {
        this.familyYearIncome = familyYearIncome;
    }

    public String getFamilyPopulation() {
        return familyPopulation;
    }

    public void setFamilyPopulation(String familyPopulation) {
        this.familyPopulation = familyPopulation;
    }

    public String getFamilyMonthIncomeAvg() {
        return familyMonthIncomeAvg;
    }

    /**
     * Stored as given. Changing income or population does not update this average.
     */
    public void setFamilyMonthIncomeAvg(String familyMonthIncomeAvg) {
        this.familyMonthIncomeAvg = familyMonthIncomeAvg;
    }

    public String getMedicalInsurance() {
        return medicalInsurance;
    }

    public void setMedicalInsurance(String medicalInsurance) {
        this.medicalInsurance = medicalInsurance;
    }

    public String getMedicalInsuranceName() {
        return medicalInsuranceName;
    }

    public void setMedicalInsuranceName(String medicalInsuranceName) {
        this.medicalInsuranceName = medicalInsuranceName;
    }

    public String getHouseholeAddress() {
        return householeAddress;
    }

    public void setHouseholeAddress(String householeAddress) {
        this.householeAddress = householeAddress;
    }

    public String getHasSaveOneself() {
        return hasSaveOneself;
    }

    /**
     * hasSaveOneself is also a code string with a separate Name text. Setting one leaves the other
     * as it was.
     */
    public void setHasSaveOneself(String hasSaveOneself) {
        this.hasSaveOneself = hasSaveOneself;
    }

    public String getHasSaveOneselfName() {
        return hasSaveOneselfName;
    }

    public void setHasSaveOneselfName(String hasSaveOneselfName) {
        this.hasSaveOneselfName = hasSaveOneselfName;
    }

    public String getLaborContractStart() {
        return laborContractStart;
    }

    public void setLaborContractStart(String laborContractStart) {
        this.laborContractStart = laborContractStart;
    }

    public String getFamilyNoWorker() {
        return familyNoWorker;
    }

    public void setFamilyNoWorker(String familyNoWorker) {
        this.familyNoWorker = familyNoWorker;
    }

    public String getFamilyNoWorkerName() {
        return familyNoWorkerName;
    }

    public void setFamilyNoWorkerName(String familyNoWorkerName) {
        this.familyNoWorkerName = familyNoWorkerName;
    }

    public String getMemberCardNo() {
        return memberCardNo;
    }

    public void setMemberCardNo(String memberCardNo) {
        this.memberCardNo = memberCardNo;
    }

    /**
     * reason is plain text passed through both ways, like memberCardNo.
     */
    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Returns the live list, not a copy, so adding or removing rows here changes what the
     * serializer writes.
     */
    public ArrayList<KnbfContacts> getContactsArrayList() {
        return contactsArrayList;
    }

    /**
     * Replaces the list reference. Passing null makes the serializer throw when it iterates this
     * list.
     */
    public void setContactsArrayList(ArrayList<KnbfContacts> contactsArrayList) {
        this.contactsArrayList = contactsArrayList;
    }

    /**
     * Also the live list, so changes made through it reach the serializer directly.
     */
    public ArrayList<Study> getStudyArrayList() {
        return studyArrayList;
    }

    /**
     * Replaces the study list. It must not be null by the time the model is serialized.
     */
    public void setStudyArrayList(ArrayList<Study> studyArrayList) {
        this.studyArrayList = studyArrayList;
    }

    /**
     * Also the live list, so changes made through it reach the serializer directly.
     */
    public ArrayList<Medical> getMedicalArrayList() {
        return medicalArrayList;
    }

    /**
     * Replaces the medical list. It must not be null by the time the model is serialized.
     */
    public void setMedicalArrayList(ArrayList<Medical> medicalArrayList) {
        this.medicalArrayList = medicalArrayList;
    }

    /**
     * 家庭成员
     */
    public static class KnbfContacts implements Serializable {
        /**
         * Contact rows hold 21 string fields, each starting empty, so a row a caller adds and
         * never fills still serializes with an empty string for every key.
         */
        private String name = "";
        private String certificateNum = "";
        private String age = "";
        private String sex = "";
        private String sexName = "";
        /**
         * relation and relationName form a code and display-text pair that are set independently.
         */
        private String relation = "";
        private String relationName = "";
        private String schoolType = "";
        private String schoolTypeName = "";
        private String politicalStatus = "";
        private String politicalStatusName = "";
        private String education = "";
        private String educationName = "";
        private String medicalInsurance = "";
        private String medicalInsuranceName = "";
        private String health = "";
        private String healthName = "";
        /**
         * monthlyIncome is text, like the applicant's own income fields.
         */
        private String monthlyIncome = "";
        private String identitys = "";
        private String identityName = "";
        /**
         * unit is the only workplace field in a contact row. Medical rows use workUnit instead.
         */
        private String unit = "";

        public String getName() {
            return name;
        }

        /**
         * As in the outer class, setters store any value, and a null drops that key from the
         * submitted row.
         */
        public void setName(String name) {
            this.name = name;
        }

        public String getCertificateNum() {
            return certificateNum;
        }

        public void setCertificateNum(String certificateNum) {
            this.certificateNum = certificateNum;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getSexName() {
            return sexName;
        }

        public void setSexName(String sexName) {
            this.sexName = sexName;
        }

        public String getRelation() {
            return relation;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }

        public String getRelationName() {
            return relationName;
        }

        public void setRelationName(String relationName) {
            this.relationName = relationName;
        }

        public String getSchoolType() {
            return schoolType;
        }

        public void setSchoolType(String schoolType) {
            this.schoolType = schoolType;
        }

        public String getSchoolTypeName() {
            return schoolTypeName;
        }

        public void setSchoolTypeName(String schoolTypeName) {
            this.schoolTypeName = schoolTypeName;
        }

        public String getPoliticalStatus() {
            return politicalStatus;
        }

        public void setPoliticalStatus(String politicalStatus) {
            this.politicalStatus = politicalStatus;
        }

        public String getPoliticalStatusName() {
            return politicalStatusName;
        }

        public void setPoliticalStatusName(String politicalStatusName) {
            this.politicalStatusName = politicalStatusName;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public String getEducationName() {
            return educationName;
        }

        public void setEducationName(String educationName) {
            this.educationName = educationName;
        }

        public String getMedicalInsurance() {
            return medicalInsurance;
        }

        public void setMedicalInsurance(String medicalInsurance) {
            this.medicalInsurance = medicalInsurance;
        }

        public String getMedicalInsuranceName() {
            return medicalInsuranceName;
        }

        public void setMedicalInsuranceName(String medicalInsuranceName) {
            this.medicalInsuranceName = medicalInsuranceName;
        }

        public String getHealth() {
            return health;
        }

        public void setHealth(String health) {
            this.health = health;
        }

        public String getHealthName() {
            return healthName;
        }

        public void setHealthName(String healthName) {
            this.healthName = healthName;
        }

        public String getMonthlyIncome() {
            return monthlyIncome;
        }

        public void setMonthlyIncome(String monthlyIncome) {
            this.monthlyIncome = monthlyIncome;
        }

        public String getIdentitys() {
            return identitys;
        }

        /**
         * Nothing links identitys to identityName, so update the display text alongside the code.
         */
        public void setIdentitys(String identitys) {
            this.identitys = identitys;
        }

        public String getIdentityName() {
            return identityName;
        }

        public void setIdentityName(String identityName) {
            this.identityName = identityName;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }

    /**
     * 子女助学
     */
    public static class Study implements Serializable {
        /**
         * Study rows hold 29 string fields, each starting empty. The parser and serializer both
         * list all 29 keys, and those lists must stay aligned.
         */
        private String name = "";
        private String certificateNum = "";
        private String age = "";
        private String sex = "";
        private String sexName = "";
        private String nation = "";
        private String nationName = "";
        /**
         * isCurrent is a code string whose display text is isCurrentName.
         */
        private String isCurrent = "";
        private String isCurrentName = "";
        private String mobile = "";
        private String politicalStatus = "";
        private String politicalStatusName = "";
        private String education = "";
        private String educationName = "";
        /**
         * collegeScore is text and is never parsed as a number.
         */
        private String collegeScore = "";
        private String enrollSchool = "";
        private String enrollMajor = "";
        private String schoolYear = "";
        private String schoolYearName = "";
        private String enrollBatch = "";
        private String enrollBatchName = "";
        /**
         * enrollTime and graduationTime are free strings. No date format, and no ordering between
         * them, is enforced here.
         */
        private String enrollTime = "";
        private String graduationTime = "";
        /**
         * learnMoney and loanMoney are strings. hasLoan does not gate loanMoney; both are sent
         * whatever their values.
         */
        private String learnMoney = "";
        private String hasLoan = "";
        private String hasLoanName = "";
        private String loanMoney = "";
        private String liveAddress = "";
        private String address = "";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCertificateNum() {
            return certificateNum;
        }

        public void setCertificateNum(String certificateNum) {
            this.certificateNum = certificateNum;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getSexName() {
            return sexName;
        }

        public void setSexName(String sexName) {
            this.sexName = sexName;
        }

        public String getNation() {
            return nation;
        }

        public void setNation(String nation) {
            this.nation = nation;
        }

        public String getNationName() {
            return nationName;
        }

        public void setNationName(String nationName) {
            this.nationName = nationName;
        }

        public String getIsCurrent() {
            return isCurrent;
        }

        /**
         * setIsCurrent leaves isCurrentName unchanged.
         */
        public void setIsCurrent(String isCurrent) {
            this.isCurrent = isCurrent;
        }

        public String getIsCurrentName() {
            return isCurrentName;
        }

        public void setIsCurrentName(String isCurrentName) {
            this.isCurrentName = isCurrentName;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getPoliticalStatus() {
            return politicalStatus;
        }

        public void setPoliticalStatus(String politicalStatus) {
            this.politicalStatus = politicalStatus;
        }

        public String getPoliticalStatusName() {
            return politicalStatusName;
        }

        public void setPoliticalStatusName(String politicalStatusName) {
            this.politicalStatusName = politicalStatusName;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public String getEducationName() {
            return educationName;
        }

        public void setEducationName(String educationName) {
            this.educationName = educationName;
        }

        public String getCollegeScore() {
            return collegeScore;
        }

        public void setCollegeScore(String collegeScore) {
            this.collegeScore = collegeScore;
        }

        public String getEnrollSchool() {
            return enrollSchool;
        }

        public void setEnrollSchool(String enrollSchool) {
            this.enrollSchool = enrollSchool;
        }

        public String getEnrollMajor() {
            return enrollMajor;
        }

        public void setEnrollMajor(String enrollMajor) {
            this.enrollMajor = enrollMajor;
        }

        public String getSchoolYear() {
            return schoolYear;
        }

        public void setSchoolYear(String schoolYear) {
            this.schoolYear = schoolYear;
        }

        public String getSchoolYearName() {
            return schoolYearName;
        }

        public void setSchoolYearName(String schoolYearName) {
            this.schoolYearName = schoolYearName;
        }

        public String getEnrollBatch() {
            return enrollBatch;
        }

        public void setEnrollBatch(String enrollBatch) {
            this.enrollBatch = enrollBatch;
        }

        public String getEnrollBatchName() {
            return enrollBatchName;
        }

        public void setEnrollBatchName(String enrollBatchName) {
            this.enrollBatchName = enrollBatchName;
        }

        public String getEnrollTime() {
            return enrollTime;
        }

        public void setEnrollTime(String enrollTime) {
            this.enrollTime = enrollTime;
        }

        public String getGraduationTime() {
            return graduationTime;
        }

        public void setGraduationTime(String graduationTime) {
            this.graduationTime = graduationTime;
        }

        public String getLearnMoney() {
            return learnMoney;
        }

        public void setLearnMoney(String learnMoney) {
            this.learnMoney = learnMoney;
        }

        public String getHasLoan() {
            return hasLoan;
        }

        /**
         * Changing hasLoan does not clear loanMoney.
         */
        public void setHasLoan(String hasLoan) {
            this.hasLoan = hasLoan;
        }

        public String getHasLoanName() {
            return hasLoanName;
        }

        public void setHasLoanName(String hasLoanName) {
            this.hasLoanName = hasLoanName;
        }

        public String getLoanMoney() {
            return loanMoney;
        }

        public void setLoanMoney(String loanMoney) {
            this.loanMoney = loanMoney;
        }

        public String getLiveAddress() {
            return liveAddress;
        }

        public void setLiveAddress(String liveAddress) {
            this.liveAddress = liveAddress;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * 医疗救助
     */
    public static class Medical implements Serializable {
        /**
         * Medical rows hold 15 string fields, each starting empty and each handled in both
         * directions by the outer class's parser and serializer.
         */
        private String name = "";
        private String relation = "";
        private String relationName = "";
        private String certificateNum = "";
        private String age = "";
        private String sex = "";
        private String sexName = "";
        private String workUnit = "";
        private String mobile = "";
        /**
         * disease pairs with diseaseName here. The applicant-level field uses the key disase
         * instead.
         */
        private String disease = "";
        private String diseaseName = "";
        /**
         * hospitalizationNum is kept as text and sent unchanged.
         */
        private String hospitalizationNum = "";
        /**
         * Both donation amounts are strings. Nothing here sums or checks them.
         */
        private String unitDonationMoney = "";
        private String sociologyDonationMoney = "";
        /**
         * remark is free text with no length limit applied in this class.
         */
        private String remark = "";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRelation() {
            return relation;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }

        public String getRelationName() {
            return relationName;
        }

        public void setRelationName(String relationName) {
            this.relationName = relationName;
        }

        public String getCertificateNum() {
            return certificateNum;
        }

        public void setCertificateNum(String certificateNum) {
            this.certificateNum = certificateNum;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getSexName() {
            return sexName;
        }

        public void setSexName(String sexName) {
            this.sexName = sexName;
        }

        public String getWorkUnit() {
            return workUnit;
        }

        public void setWorkUnit(String workUnit) {
            this.workUnit = workUnit;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getDisease() {
            return disease;
        }

        /**
         * setDisease leaves diseaseName as it was.
         */
        public void setDisease(String disease) {
            this.disease = disease;
        }

        public String getDiseaseName() {
            return diseaseName;
        }

        public void setDiseaseName(String diseaseName) {
            this.diseaseName = diseaseName;
        }

        public String getHospitalizationNum() {
            return hospitalizationNum;
        }

        public void setHospitalizationNum(String hospitalizationNum) {
            this.hospitalizationNum = hospitalizationNum;
        }

        public String getUnitDonationMoney() {
            return unitDonationMoney;
        }

        public void setUnitDonationMoney(String unitDonationMoney) {
            this.unitDonationMoney = unitDonationMoney;
        }

        public String getSociologyDonationMoney() {
            return sociologyDonationMoney;
        }

        public void setSociologyDonationMoney(String sociologyDonationMoney) {
            this.sociologyDonationMoney = sociologyDonationMoney;
        }

        public String getRemark() {
            return remark;
        }

        /**
         * Like every setter here, this stores a null as given, and the serializer then leaves the
         * key out of the row.
         */
        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
