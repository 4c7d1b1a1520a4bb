/*
 * Holds one application record and converts it to and from JSON. The record carries the
 * applicant's fields, a nested Family for the household and its contact members, and three lists
 * of image items. getJsonContent builds the submission object, choosing which keys to include from
 * formType. getFlyzModel rebuilds a full record from a detail object and works out formType again
 * from shape and personType, because the submitted "type" flag is not read back. getFlzyList
 * builds light summary rows for a list adapter. Display names such as sexName and causeName are
 * filled only by getFlyzModel and are never sent by getJsonContent.
 */
package com.gartatec.hngh.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing MultiItemEntity lets instances go straight into a multi-type adapter list, and
 * getItemType fixes their view type.
 */
public class FlyzZxsqModel implements Serializable, MultiItemEntity {
    public static final String flyzZxsqModelKey = "flyzZxsqModelInfo";
    public static final String flyzZxsqModelUid = "flyzZxsqModelUid";
    private boolean isSaveInfo = false;
    /**
     * Defaults to true, but getFlzyList overwrites it with optBoolean("commit_flag"), which gives
     * false when the key is missing. A summary row without that key therefore reads as false.
     */
    private boolean commitFlg = true;
    /**
     * Kept as a string. getFlyzModel stores optInt("id") + "", so a missing id becomes "0", while
     * getFlzyList uses optString, so a missing id there becomes an empty string.
     */
    private String id = "";
    private String name = "";
    private String idCard = "";
    private String sex = "";
    private String sexName = "";//性别名称
    private String birthday = "";
    private String nation = "";
    private String nationName = "";//民族名称
    private String phone = "";
    private String house_regsitration = "";
    private String job = "";
    private String job_address = "";
    private String work_unit = "";
    private String agent_house_address = "";
    private String agent_name = "";
    private String agent_idcard = "";
    private List<String> attachMentList = new ArrayList<>();
    /**
     * Sent as "monthlyIncome" only when formType is 2. It is loaded through optInt, so a JSON
     * value of 3500.8 comes back as 3500.
     */
    private int agent_capita_money = 0;
    private int agent_family_capita_money = 0;
    /**
     * Plays two roles. Its own address, zipcode, tel, member count and income fields describe the
     * household, and its familyList holds one Family per contact, each of which uses only the
     * per-person fields.
     */
    private Family family = new Family();
    private String case_reason_content = "";
    /**
     * Filled by getFlyzModel from the "evidence" array. None of the three image lists is written
     * by getJsonContent.
     */
    private ArrayList<CommonModel> imgList = new ArrayList<>();//证据材料
    //案件来源
    private String cause = "";//后台参数值
    private String causeName = "";//案件来源名称
    private String shape = "";
    private String shapeName = "";//当事人身份名称
    private String typeCode = "";
    private String typeName = "";
    private String personType = "";
    private String personTypeName = "";//人员类别名称
    /**
     * Filled by getFlyzModel from the "residenceBooklet" array.
     */
    private ArrayList<CommonModel> imgHkbList = new ArrayList<>();
    /**
     * Filled by getFlyzModel from the "income" array.
     */
    private ArrayList<CommonModel> imgJjzmList = new ArrayList<>();
    /**
     * Both loaders use optInt("status"), which gives 0 when the key is missing, so -1 remains only
     * on a record that was never filled from JSON.
     */
    private int stat = -1;//申请状态
    private String refused_reason = "";//申请未通过的原因
    private String date = "";
    private String imgThum = "";

    /**
     * getJsonContent sends "type" "1" for both 1 and 2, adds the agent income keys only for 2, and
     * adds the household block only for 0. Any other value gets "type" "0" but neither extra
     * block.
     */
    private int formType = 0;//0:本人申请；1、2:代理人申请
    private String currentStatus = "";
    private String audit_comment = "";//审核意见

    private int maxImageNum = 8;

    public boolean isCommitFlg() {
        return commitFlg;
    }

    public void setCommitFlg(boolean commitFlg) {
        this.commitFlg = commitFlg;
    }

    public boolean isSaveInfo() {
        return isSaveInfo;
    }

    public void setSaveInfo(boolean saveInfo) {
        isSaveInfo = saveInfo;
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    public ArrayList<CommonModel> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<CommonModel> imgList) {
        this.imgList = imgList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHouse_regsitration() {
        return house_regsitration;
    }

    public void setHouse_regsitration(String house_regsitration) {
        this.house_regsitration = house_regsitration;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getJob_address() {
        return job_address;
    }

    public void setJob_address(String job_address) {
        this.job_address = job_address;
    }

    public String getWork_unit() {
        return work_unit;
    }

    public void setWork_unit(String work_unit) {
        this.work_unit = work_unit;
    }

    public String getCase_reason_content() {
        return case_reason_content;
    }

    public void setCase_reason_content(String case_reason_content) {
        this.case_reason_content = case_reason_content;
    }

    public String getAgent_house_address() {
        return agent_house_address;
    }

    public void setAgent_house_address(String agent_house_address) {
        this.agent_house_address = agent_house_address;
    }

    public List<String> getAttachMentList() {
        return attachMentList;
    }

    public void setAttachMentList(List<String> attachMentList) {
        this.attachMentList = attachMentList;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public String getAgent_idcard() {
        return agent_idcard;
    }

    public void setAgent_idcard(String agent_idcard) {
        this.agent_idcard = agent_idcard;
    }

    public int getAgent_capita_money() {
        return agent_capita_money;
    }

    public void setAgent_capita_money(int agent_capita_money) {
        this.agent_capita_money = agent_capita_money;
    }

    public int getAgent_family_capita_money() {
        return agent_family_capita_money;
    }

    public void setAgent_family_capita_money(int agent_family_capita_money) {
        this.agent_family_capita_money = agent_family_capita_money;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRefused_reason() {
        return refused_reason;
    }

    public void setRefused_reason(String refused_reason) {
        this.refused_reason = refused_reason;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getFormType() {
        return formType;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    public int getMaxImageNum() {
        return maxImageNum;
    }

    public void setMaxImageNum(int maxImageNum) {
        this.maxImageNum = maxImageNum;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getImgThum() {
        return imgThum;
    }

    public void setImgThum(String imgThum) {
        this.imgThum = imgThum;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getAudit_comment() {
        return audit_comment;
    }

    public void setAudit_comment(String audit_comment) {
        this.audit_comment = audit_comment;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getNationName() {
        return nationName;
    }

    public void setNationName(String nationName) {
        this.nationName = nationName;
    }

    public String getCauseName() {
        return causeName;
    }

    public void setCauseName(String causeName) {
        this.causeName = causeName;
    }

    public String getShapeName() {
        return shapeName;
    }

    public void setShapeName(String shapeName) {
        this.shapeName = shapeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getPersonTypeName() {
        return personTypeName;
    }

    public void setPersonTypeName(String personTypeName) {
        this.personTypeName = personTypeName;
    }

    public ArrayList<CommonModel> getImgHkbList() {
        return imgHkbList;
    }

    public void setImgHkbList(ArrayList<CommonModel> imgHkbList) {
        this.imgHkbList = imgHkbList;
    }

    public ArrayList<CommonModel> getImgJjzmList() {
        return imgJjzmList;
    }

    public void setImgJjzmList(ArrayList<CommonModel> imgJjzmList) {
        this.imgJjzmList = imgJjzmList;
    }

    @Override
    public int getItemType() {
        // Always 0, so every instance shares one view type whatever its formType or stat.
        return 0;
    }

    /**
     * One class serves both as the household container and as each contact member inside its
     * familyList. getJsonContent reads the per-person fields from the members and the household
     * fields from the container.
     */
    public static class Family implements Serializable {
        private String famili_name = "";
        private int family_age = 0;
        private String family_relation = "";//后台参数值
        private String family_relation_Name = "";//与家庭成员关系名称
        private String family_company = "";
        private String family_member_phone = "";
        /**
         * Sent per contact as "monthlyIncome" and loaded back through optInt, so fractional
         * amounts are truncated, unlike the household totals below.
         */
        private int family_money = 0;
        private String family_address = "";
        private String family_zipcode = "";
        private String family_tel = "";
        private int family_peopel_count = 0;
        /**
         * These are doubles, and getFlyzModel fills them through optDouble, so fractional values
         * come back from a load.
         */
        private double family_money_count = 0.0;
        private double family_capita_money = 0.0;
        private String family_money_des = "";
        /**
         * Meaningful only on the household-level Family. Each member Family built by getFlyzModel
         * keeps its own empty default list.
         */
        private ArrayList<Family> familyList = new ArrayList<>();

        public String getFamili_name() {
            return famili_name;
        }

        public void setFamili_name(String famili_name) {
            this.famili_name = famili_name;
        }

        public int getFamily_age() {
            return family_age;
        }

        public void setFamily_age(int family_age) {
            this.family_age = family_age;
        }

        public String getFamily_relation() {
            return family_relation;
        }

        public void setFamily_relation(String family_relation) {
            this.family_relation = family_relation;
        }

        public String getFamily_company() {
            return family_company;
        }

        public void setFamily_company(String family_company) {
            this.family_company = family_company;
        }

        public String getFamily_member_phone() {
            return family_member_phone;
        }

        public void setFamily_member_phone(String family_member_phone) {
            this.family_member_phone = family_member_phone;
        }

        public int getFamily_money() {
            return family_money;
        }

        public void setFamily_money(int family_money) {
            this.family_money = family_money;
        }

        public String getFamily_address() {
            return family_address;
        }

        public void setFamily_address(String family_address) {
            this.family_address = family_address;
        }

        public String getFamily_zipcode() {
            return family_zipcode;
        }

        public void setFamily_zipcode(String family_zipcode) {
            this.family_zipcode = family_zipcode;
        }

        public String getFamily_tel() {
            return family_tel;
        }

        public void setFamily_tel(String family_tel) {
            this.family_tel = family_tel;
        }

        public int getFamily_peopel_count() {
            return family_peopel_count;
        }

        public void setFamily_peopel_count(int family_peopel_count) {
            this.family_peopel_count = family_peopel_count;
        }

        public double getFamily_money_count() {
            return family_money_count;
        }

        public void setFamily_money_count(double family_money_count) {
            this.family_money_count = family_money_count;
        }

        public double getFamily_capita_money() {
            return family_capita_money;
        }

        public void setFamily_capita_money(double family_capita_money) {
            this.family_capita_money = family_capita_money;
        }

        public String getFamily_money_des() {
            return family_money_des;
        }

        public void setFamily_money_des(String family_money_des) {
            this.family_money_des = family_money_des;
        }

        public String getFamily_relation_Name() {
            return family_relation_Name;
        }

        public void setFamily_relation_Name(String family_relation_Name) {
            this.family_relation_Name = family_relation_Name;
        }

        public ArrayList<Family> getFamilyList() {
            return familyList;
        }

        public void setFamilyList(ArrayList<Family> familyList) {
            this.familyList = familyList;
        }
    }

    /**
     * 提交时的json内容
     */
    public JSONObject getJsonContent(FlyzZxsqModel flyzZxsqModel) {
        // Collapses the three form types into the two values the payload uses: 1 or 2 gives "1",
        // and 0 or anything else gives "0".
        String type = "0";//默认为本人申请
        if (flyzZxsqModel.getFormType() == 1 || flyzZxsqModel.getFormType() == 2) {
            type = "1";//代理人申请
        }
        JSONObject object = new JSONObject();
        try {
            object.put("id", flyzZxsqModel.getId());// 申请记录id
            object.put("type", type);// 申请方式，0表示本人申请；1表示代理人申请
            object.put("shape", flyzZxsqModel.getShape());// 当事人身份
            object.put("cause", flyzZxsqModel.getCause());// 案件来源
            object.put("personType", flyzZxsqModel.getPersonType());// 人员类别
            object.put("name", flyzZxsqModel.getName()); // 姓名
            object.put("certificateNum", flyzZxsqModel.getIdCard());// 身份证号码
            object.put("sex", flyzZxsqModel.getSex()); // 性别
            // Strips dashes to reach the yyyymmdd form, so "1990-01-02" is sent as "19900102". A
            // value without dashes is sent unchanged.
            object.put("birthday", flyzZxsqModel.getBirthday().replace("-", "")); // 出生日期yyyymmdd
            object.put("nation", flyzZxsqModel.getNation());// 民族
            object.put("mobile", flyzZxsqModel.getPhone()); // 手机
            // Removes every space, so "a b c" is sent as "abc".
            object.put("domicilePlace", flyzZxsqModel.getHouse_regsitration().replace(" ", "")); // 户籍所在地
            object.put("occupation", flyzZxsqModel.getJob()); // 职业
            object.put("unitAddress", flyzZxsqModel.getJob_address()); // 单位地址
            // Agent branch: both 1 and 2 send the work unit and the agent's home address.
            if (flyzZxsqModel.getFormType() == 1 || flyzZxsqModel.getFormType() == 2) {
                object.put("workUnit", flyzZxsqModel.getWork_unit()); // 工作单位
                object.put("address", flyzZxsqModel.getAgent_house_address()); // 家庭地址
                // The income pair is added only for form type 2. Here "familyMonthlyAvgIncome"
                // holds the int agent field, while the household branch sends the same key from a
                // double. The two branches exclude each other, so the key is written at most once.
                if (flyzZxsqModel.getFormType() == 2) {
                    object.put("monthlyIncome", flyzZxsqModel.getAgent_capita_money()); // 代理人月均收入
                    object.put("familyMonthlyAvgIncome", flyzZxsqModel.getAgent_family_capita_money()); // 家庭人均月收入
                }
            }
            // The contacts array and the household totals are sent only for form type 0. A
            // formType of 3, for example, skips both this block and the agent block.
            if (flyzZxsqModel.getFormType() == 0) {//只有本人申请的时候
                JSONArray array = new JSONArray();
                // Walks the argument's family list in order. An empty list still sends "contacts"
                // as an empty array.
                for (int i = 0; i < flyzZxsqModel.getFamily().getFamilyList().size(); i++) {
                    FlyzZxsqModel.Family family1 = flyzZxsqModel.getFamily().getFamilyList().get(i);
                    JSONObject object1 = new JSONObject();
                    object1.put("name", family1.getFamili_name()); // 姓名
                    object1.put("age", family1.getFamily_age()); // 年龄
                    object1.put("relation", family1.getFamily_relation());// 与本人关系
                    object1.put("unit", family1.getFamily_company());// 工作单位
                    object1.put("tel", family1.getFamily_member_phone());// 联系电话
                    object1.put("monthlyIncome", family1.getFamily_money());// 月收入
                    // Because i runs from 0 without gaps, putting at index i gives the same array
                    // as appending.
                    array.put(i, object1);
                }
                object.put("contacts", array);// 联系人
                object.put("homeAddress", family.getFamily_address()); // 家庭住址
                object.put("zipCode", family.getFamily_zipcode()); // 邮编
                object.put("tel", family.getFamily_tel()); // 联系电话
                object.put("familyNumber", family.getFamily_peopel_count()); // 家庭成员数
                object.put("familyMonthlyIncome", family.getFamily_money_count()); // 家庭月收入合计
                object.put("familyMonthlyAvgIncome", family.getFamily_capita_money()); // 家庭月均收入
                object.put("familyIncomeCondition", family.getFamily_money_des());// 家庭收入情况
            }
            // Sent for every form type, after the type-specific blocks.
            object.put("caseReason", flyzZxsqModel.getCase_reason_content());// 案件事实
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Builds a full record from a detail object. Every field uses an opt getter, so missing keys
     * give "", 0 or an empty list rather than exceptions, but the object itself must be non-null.
     */
    public static FlyzZxsqModel getFlyzModel(JSONObject object) {
        FlyzZxsqModel model = new FlyzZxsqModel();
        // The shape check wins over the person type. shape 1 with personType "5" gives formType 1,
        // while shape 2 with personType "5" gives formType 2.
        if (object.optInt("shape") == 1) {
            model.setFormType(1);
        } else if (object.optString("personType").equals("5")) {
            model.setFormType(2);
        } else {
            model.setFormType(0);
        }
        // optInt returns 0 for a missing id, so this stores "0" rather than an empty string.
        model.setId(object.optInt("id") + "");//id
        model.setCause(object.optString("cause"));//案件来源代码
        model.setCauseName(object.optString("causeName"));//案件来源
        model.setPersonType(object.optString("personType"));//人员类别参数值
        model.setPersonTypeName(object.optString("personTypeName"));//人员类别名称
        model.setName(object.optString("name"));//申请人姓名
        model.setShape(object.optString("shape"));//当事人身份参数值
        model.setShapeName(object.optString("shapeName"));//当事人身份名称
        model.setSex(object.optString("sex"));//性别参数值
        model.setSexName(object.optString("sexName"));//性别名称
        model.setBirthday(object.optString("birthday"));//生日
        model.setNation(object.optString("nation"));//民族参数值
        model.setNationName(object.optString("nationName"));//民族名称
        model.setIdCard(object.optString("certificateNum"));//身份证号
        model.setJob(object.optString("occupation"));//职业
        model.setPhone(object.optString("mobile"));//手机
        model.setJob_address(object.optString("unitAddress"));//单位地址
        model.setHouse_regsitration(object.optString("domicilePlace"));//户籍地
        model.setWork_unit(object.optString("workUnit"));//工作单位
        model.setCase_reason_content(object.optString("caseReason"));//案件事实
        // A missing status becomes 0, replacing the field's default of -1.
        model.setStat(object.optInt("status"));//申请状态
        model.setAgent_house_address(object.optString("address"));//家庭地址
        // The same two keys the agent branch sends are read here as ints. "familyMonthlyAvgIncome"
        // is also read again below as a double, so a value of 1234.5 lands as 1234 here and as
        // 1234.5 in the family.
        model.setAgent_family_capita_money(object.optInt("familyMonthlyAvgIncome"));//代理人家庭人均月收入
        model.setAgent_capita_money(object.optInt("monthlyIncome"));//代理人月均收入
        JSONArray contactArray = object.optJSONArray("contacts");
        // A new Family replaces the default one, so nothing from an earlier record carries over.
        Family family = new Family();
        family.setFamily_address(object.optString("homeAddress"));//家庭住址
        family.setFamily_zipcode(object.optString("zipCode"));//邮政编码
        family.setFamily_tel(object.optString("tel"));//电话
        family.setFamily_peopel_count(object.optInt("familyNumber"));//家庭人数
        // optDouble keeps fractional amounts, and a missing key gives 0 rather than NaN.
        family.setFamily_money_count(object.optDouble("familyMonthlyIncome", 0));//月收入合计
        family.setFamily_capita_money(object.optDouble("familyMonthlyAvgIncome", 0));//家庭平均月收入
        family.setFamily_money_des(object.optString("familyIncomeCondition"));//收入情况
        ArrayList<FlyzZxsqModel.Family> familyList = new ArrayList<>();
        // A missing or empty "contacts" array leaves familyList empty but never null.
        if (contactArray != null && contactArray.length() > 0) {
            for (int i = 0; i < contactArray.length(); i++) {
                JSONObject jsonObject = contactArray.optJSONObject(i);
                Family family1 = new Family();
                family1.setFamili_name(jsonObject.optString("name"));//联系人姓名
                family1.setFamily_relation(jsonObject.optString("relation"));//关系参数值
                // The relation name is loaded for display only; getJsonContent sends only the
                // relation value.
                family1.setFamily_relation_Name(jsonObject.optString("relationName"));//关系名称
                family1.setFamily_age(jsonObject.optInt("age"));//家庭成员年龄
                family1.setFamily_money(jsonObject.optInt("monthlyIncome"));//家庭成员月均收入
                family1.setFamily_company(jsonObject.optString("unit"));//联系人工作单位
                family1.setFamily_member_phone(jsonObject.optString("tel"));//联系人电话
                familyList.add(family1);
            }
        }
        family.setFamilyList(familyList);
        model.setFamily(family);
        //证据材料
        ArrayList<CommonModel> list = new ArrayList<>();
        // The null check sits inside the loop condition, so a missing "evidence" key just yields
        // an empty list.
        JSONArray evidenceArray = object.optJSONArray("evidence");
        for (int i = 0; evidenceArray != null && i < evidenceArray.length(); i++) {
            JSONObject jsonObject = evidenceArray.optJSONObject(i);
            CommonModel commonModel = new CommonModel();
            commonModel.setImgUrl(jsonObject.optString("path"));
            commonModel.setDesc(jsonObject.optString("desc"));
            // Every item loaded here, and in the two loops below, gets type 2 and is marked
            // complete, whichever array it came from.
            commonModel.setType(2);
            commonModel.setComplete(true);
            list.add(commonModel);
        }
        model.setImgList(list);
        //户籍证明
        ArrayList<CommonModel> list1 = new ArrayList<>();
        // Same item mapping as the evidence loop, reading from the "residenceBooklet" array.
        JSONArray residenceArray = object.optJSONArray("residenceBooklet");
        for (int i = 0; residenceArray != null && i < residenceArray.length(); i++) {
            JSONObject jsonObject = residenceArray.optJSONObject(i);
            CommonModel commonModel = new CommonModel();
            commonModel.setImgUrl(jsonObject.optString("path"));
            commonModel.setDesc(jsonObject.optString("desc"));
            commonModel.setType(2);
            commonModel.setComplete(true);
            list1.add(commonModel);
        }
        model.setImgHkbList(list1);
        //收入证明
        ArrayList<CommonModel> list2 = new ArrayList<>();
        // Same item mapping again, reading from the "income" array.
        JSONArray incomeArray = object.optJSONArray("income");
        for (int i = 0; incomeArray != null && i < incomeArray.length(); i++) {
            JSONObject jsonObject = incomeArray.optJSONObject(i);
            CommonModel commonModel = new CommonModel();
            commonModel.setImgUrl(jsonObject.optString("path"));
            commonModel.setDesc(jsonObject.optString("desc"));
            commonModel.setType(2);
            commonModel.setComplete(true);
            list2.add(commonModel);
        }
        model.setImgJjzmList(list2);
        return model;
    }

    /**
     * Builds the short rows of a list screen, one model per array element, setting only the
     * summary fields. The array must be non-null and each element a JSON object, because both are
     * dereferenced without checks.
     */
    public static ArrayList<MultiItemEntity> getFlzyList(JSONArray array) {
        ArrayList<MultiItemEntity> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            FlyzZxsqModel model = new FlyzZxsqModel();
            model.setId(object.optString("id"));
            // Both shape and typeCode take "support_shape_name", so in these rows shape holds a
            // name, while getFlyzModel stores a code there.
            model.setShape(object.optString("support_shape_name"));
            model.setStat(object.optInt("status"));
            model.setTypeCode(object.optString("support_shape_name"));
            model.setDate(object.optString("create_time"));
            model.setImgThum(object.optString("icon"));
            model.setCurrentStatus(object.optString("current_status"));
            model.setAudit_comment(object.optString("audit_comment"));
            model.setCommitFlg(object.optBoolean("commit_flag"));
            list.add(model);
        }
        return list;
    }
}
