/*
 * Serializable, cloneable user profile mapped by xUtils DbUtils to table UserInfoVo1, with the
 * string uid as primary key. The class comment documents the integer codes for sex, membership,
 * user type and sign-up source. Copies are made through clone, which is shallow: every primitive
 * is copied and the String fields are shared, which is harmless because strings are immutable.
 */
package com.hr.ufood.Vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 用户信息。存于以 uid 命名的库（好友资料）并经 DES3 缓存在偏好设置中。
 * sex: 0 女 1 男; vip: 1 会员; user_type: 0 普通用户 1 厨师; fromType: 0 手机注册, >0 第三方登录;
 * member_time: 会员到期时间，秒。
 */
@Table(name = "UserInfoVo1")
public class UserInfoVo implements Serializable, Cloneable {

	@Transient
	private static final long serialVersionUID = -1012261929069792990L;
	/**
	 * The key is a String chosen by the caller rather than generated, so uid has to be set before
	 * the object is stored.
	 */
	@Id
	private String uid;
	private String password;
	private String username; // 手机号
	private String nick_name;
	private String head_picture;
	private int sex;
	private int height;
	private int weight;
	private String province_name;
	private String city_name;
	private String district_name;
	private String address;
	private int vip;
	private int user_type;
	private int fromType;
	/**
	 * The expiry is in seconds, so compare it against System.currentTimeMillis() / 1000, or
	 * multiply by 1000 before building a java.util.Date.
	 */
	private long member_time;
	private String invitation_code;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getHead_picture() {
		return head_picture;
	}

	public void setHead_picture(String head_picture) {
		this.head_picture = head_picture;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public int getUser_type() {
		return user_type;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}

	public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public long getMember_time() {
		return member_time;
	}

	public void setMember_time(long member_time) {
		this.member_time = member_time;
	}

	public String getInvitation_code() {
		return invitation_code;
	}

	public void setInvitation_code(String invitation_code) {
		this.invitation_code = invitation_code;
	}

	/**
	 * The covariant return type lets callers use the copy without a cast.
	 */
	@Override
	public UserInfoVo clone() {
		try {
			// Object.clone copies each field value into a new instance; it succeeds because the
			// class implements Cloneable.
			return (UserInfoVo) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot be reached while Cloneable is implemented; wrapping the exception in
			// AssertionError spares callers a checked exception.
			throw new AssertionError(e);
		}
	}
}
