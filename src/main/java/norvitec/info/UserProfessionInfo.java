package norvitec.info;

import java.io.Serializable;

/**
 * 用户职业信息(UserInfoExt 中的职业列表的一项)。随 UserInfo 一起序列化, 字段没有被读取。
 */
public class UserProfessionInfo implements Serializable {
}
