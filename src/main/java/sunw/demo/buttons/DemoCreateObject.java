package sunw.demo.buttons;

/**
 * The bean DemoCreateObjectBeanInfo describes: a person's name, address, age, sex and salary,
 * and repeatmessage, which gives them back as one line repeated count times.
 */
public class DemoCreateObject
{
	private String name = "";
	private String address = "";
	private int age;
	private String sex = "";
	private double salary;

	public String getname()
	{
		return name;
	}

	public void setname(String name)
	{
		this.name = name;
	}

	public String getaddress()
	{
		return address;
	}

	public void setaddress(String address)
	{
		this.address = address;
	}

	public int getage()
	{
		return age;
	}

	public void setage(int age)
	{
		this.age = age;
	}

	public String getsex()
	{
		return sex;
	}

	public void setsex(String sex)
	{
		this.sex = sex;
	}

	public double getsalary()
	{
		return salary;
	}

	public void setsalary(double salary)
	{
		this.salary = salary;
	}

	public String repeatmessage(int count)
	{
		StringBuffer message = new StringBuffer();
		for (int i = 0; i < count; i++)
			message.append(name).append(", ").append(address).append(", ").append(age).append(", ").append(sex).append(", ").append(salary).append("\n");
		return message.toString();
	}
}
