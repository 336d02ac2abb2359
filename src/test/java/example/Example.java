package example;

import com.sun.net.httpserver.HttpServer;
import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebService;
import jakarta.xml.ws.Endpoint;
import java.net.InetSocketAddress;
import javax.microedition.xml.rpc.ComplexType;
import javax.microedition.xml.rpc.Element;
import javax.microedition.xml.rpc.Operation;
import javax.microedition.xml.rpc.Type;
import javax.xml.namespace.QName;

/**
 * Publishes a small service with the JAX-WS RI on 127.0.0.1 and calls two of its operations
 * through Operation.newInstance.
 */
public class Example {

    static final String NS = "urn:example";

    public static class Person {
        public String name;
        public int age;
    }

    @WebService(targetNamespace = NS, serviceName = "Calculator")
    public static class Calculator {
        @WebMethod
        public int add(@WebParam(name = "a") int a, @WebParam(name = "b") int b) {
            return a + b;
        }

        @WebMethod
        public String greet(@WebParam(name = "person") Person person) {
            return "Hello " + person.name + ", next year you are " + (person.age + 1);
        }
    }

    static Element element(String namespace, String name, Type type) {
        // The last three arguments make the element occur exactly once and not nillable.
        return new Element(new QName(namespace, name), type, 1, 1, false);
    }

    static ComplexType complex(Element... elements) {
        ComplexType type = new ComplexType();
        type.elements = elements;
        return type;
    }

    public static void main(String[] args) throws Exception {
        // Port 0 asks for any free port, and the real port is read back after start to build the
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        Endpoint endpoint = Endpoint.create(new Calculator());
        endpoint.publish(server.createContext("/calculator"));
        server.start();
        String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/calculator";
        try {
            Operation add = Operation.newInstance(new QName(NS, "add"),
                element(NS, "add", complex(element("", "a", Type.INT), element("", "b", Type.INT))),
                element(NS, "addResponse", complex(element("", "return", Type.INT))));
            add.setProperty("javax.xml.rpc.service.endpoint.address", address);
            // The result is an array for the addResponse type, whose only element is return, so
            // sum[0] is 42.
            Object[] sum = (Object[]) add.invoke(new Object[] {20, 22});
            System.out.println("add(20, 22) = " + sum[0]);

            ComplexType person = complex(element("", "name", Type.STRING), element("", "age", Type.INT));
            Operation greet = Operation.newInstance(new QName(NS, "greet"),
                element(NS, "greet", complex(element("", "person", person))),
                element(NS, "greetResponse", complex(element("", "return", Type.STRING))));
            greet.setProperty("javax.xml.rpc.service.endpoint.address", address);
            // The outer array fills greet's single person element, and the inner array fills
            // person's name and age in that order.
            Object[] greeting = (Object[]) greet.invoke(new Object[] {new Object[] {"Ada", 36}});
            System.out.println("greet(Ada, 36) = " + greeting[0]);
        } finally {
            // The endpoint is stopped before the server that hosts its context.
            endpoint.stop();
            server.stop(0);
        }
    }
}
