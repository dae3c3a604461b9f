/*
 * Plain holder for four public string values, with no behaviour of its own.
 */
package mtp.morningtec.com.statistics.sign;

public class SignEntity {

    public String rid;

    public String ik;

    public String lk;

    public String bk;
}
