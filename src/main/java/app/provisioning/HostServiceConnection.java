/*
 * Handles the binding of a host-management service. It turns the received IBinder into a
 * HostManagement, stores it on the owning service, runs one operation chosen by that service's f
 * field, and then stops and unbinds. The local interface is used when the binder lives in the same
 * process; otherwise a HostManagementProxy wraps it. Depending on f, the code rewrites a naming
 * element in an XML file, sends a single transaction (code 3, 4, 9 or 10), or uploads a log file
 * and broadcasts a result code. Remote, file and XML errors are caught inside each branch, so the
 * teardown after them still runs.
 */
package app.provisioning;

import android.content.ServiceConnection;

import com.almevel.wisemo.McWisemoHostService;

import app.ipc.HostManagement;
import app.ipc.HostManagementProxy;

public final class HostServiceConnection implements ServiceConnection {
    /**
     * Owning service; its fields are read to pick the operation and receive the connected
     * interface.
     */
    public final McWisemoHostService service;
    
    public HostServiceConnection(McWisemoHostService host) {
        this.service = host;
    }
    
    @Override
    public final void onServiceConnected(android.content.ComponentName componentName, android.os.IBinder binder) {
        HostManagement proxy;
        // A null binder leaves the stored interface null, and every branch below then skips its
        // remote calls, with branch 6 reporting 101 instead.
        if (binder == null) {
            proxy = null;
        } else {
            // queryLocalInterface yields the implementation itself when the service runs in this
            // process; otherwise a proxy is built around the binder so calls cross processes.
            android.os.IInterface localInterface = binder.queryLocalInterface("com.wisemo.host.IHostManagement");
            if (localInterface == null || !(localInterface instanceof HostManagement)) {
                HostManagementProxy hostManagementProxy = new HostManagementProxy();
                hostManagementProxy.binder = binder;
                proxy = hostManagementProxy;
            } else {
                proxy = (HostManagement) localInterface;
            }
        }
        McWisemoHostService host = this.service;
        // Stored before any branch runs, so later reads of host.d see this interface;
        // onServiceDisconnected clears it again.
        host.d = proxy;
        if (host.f == 1) {
            String hostName = "";
            if (proxy != null) {
                try {
                    hostName = ((HostManagementProxy) proxy).getHostName();
                } catch (Exception e) {
                    // ignore
                }
            }
            // A failed or null remote reply becomes the empty string, so the comparison below
            // treats it as no name.
            if (hostName == null) {
                hostName = "";
            }
            // The file is edited only when host.e is non-empty and differs from the remote value;
            // for example e = "alpha" with remote "beta" rewrites it, while remote "alpha" leaves
            // it alone.
            if (host.e != null && !host.e.isEmpty() && !host.e.equals(hostName)) {
                String hostname = host.e;
                String configFilePath = host.b;
                
                try {
                    // A missing file is skipped without error, and only the first naming element
                    // is examined.
                    if (new java.io.File(configFilePath).exists()) {
                        javax.xml.parsers.DocumentBuilderFactory dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
                        org.w3c.dom.Document doc = dbf.newDocumentBuilder().parse("file://" + configFilePath);
                        org.w3c.dom.NodeList nodeList = doc.getElementsByTagName("naming");
                        
                        if (nodeList.getLength() != 0) {
                            org.w3c.dom.Node node = nodeList.item(0);
                            org.w3c.dom.NamedNodeMap attributes = node.getAttributes();
                            
                            if (attributes != null) {
                                org.w3c.dom.Node namingModeNode = attributes.getNamedItem("naming_mode");
                                
                                // A missing naming_mode attribute is added and any other value is
                                // replaced, so the element ends with
                                // naming_mode_enter_or_leave_blank.
                                if (namingModeNode == null) {
                                    ((org.w3c.dom.Element) node).setAttribute("naming_mode", "naming_mode_enter_or_leave_blank");
                                } else if (!namingModeNode.getNodeValue().equalsIgnoreCase("naming_mode_enter_or_leave_blank")) {
                                    namingModeNode.setTextContent("naming_mode_enter_or_leave_blank");
                                }
                                
                                org.w3c.dom.Node hostnameNode = attributes.getNamedItem("hostname");
                                // The file is written back only when a hostname attribute exists;
                                // without one, the naming_mode change stays in memory and is
                                // dropped.
                                if (hostnameNode != null) {
                                    hostnameNode.setTextContent(hostname);
                                    
                                    javax.xml.transform.TransformerFactory tf = javax.xml.transform.TransformerFactory.newInstance();
                                    javax.xml.transform.Transformer transformer = tf.newTransformer();
                                    // A default Transformer serializes the whole DOM over the
                                    // original path, replacing the file's contents.
                                    transformer.transform(new javax.xml.transform.dom.DOMSource(doc),
                                            new javax.xml.transform.stream.StreamResult(new java.io.File(configFilePath)));
                                }
                            }
                        }
                    }
                } catch (javax.xml.parsers.ParserConfigurationException | javax.xml.transform.TransformerException 
                        | org.xml.sax.SAXException | java.io.IOException e) {
                    // Ignore parse/transform exceptions
                }
                
                proxy = host.d;
                if (proxy != null) {
                    try {
                        ((HostManagementProxy) proxy).getHostName();
                        ((HostManagementProxy) host.d).isActive();
                        ((HostManagementProxy) host.d).getHostName();
                    } catch (android.os.RemoteException e) {
                        e.getMessage();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        } else if (host.f == 2) {
            // Branches 2, 3 and 4 build their transaction by hand on the proxy's binder, writing
            // the descriptor and reading one int reply; they differ only in code (3, 4, 9), and
            // branch 3 also sends one zero int.
            if (proxy != null) {
                try {
                    HostManagementProxy proxyObj = (HostManagementProxy) proxy;
                    android.os.Parcel data = android.os.Parcel.obtain();
                    android.os.Parcel reply = android.os.Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.wisemo.host.IHostManagement");
                        proxyObj.binder.transact(3, data, reply, 0);
                        reply.readException();
                        reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (android.os.RemoteException e) {
                    e.getMessage();
                }
            }
        } else if (host.f == 3) {
            if (proxy != null) {
                try {
                    HostManagementProxy proxyObj = (HostManagementProxy) proxy;
                    android.os.Parcel data = android.os.Parcel.obtain();
                    android.os.Parcel reply = android.os.Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.wisemo.host.IHostManagement");
                        data.writeInt(0);
                        proxyObj.binder.transact(4, data, reply, 0);
                        reply.readException();
                        reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (android.os.RemoteException e) {
                    e.getMessage();
                }
            }
        } else if (host.f == 4) {
            if (proxy != null) {
                try {
                    HostManagementProxy proxyObj = (HostManagementProxy) proxy;
                    android.os.Parcel data = android.os.Parcel.obtain();
                    android.os.Parcel reply = android.os.Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.wisemo.host.IHostManagement");
                        proxyObj.binder.transact(9, data, reply, 0);
                        reply.readException();
                        reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (android.os.RemoteException e) {
                    e.getMessage();
                }
            }
        } else if (host.f == 5) {
            // host.g becomes the flag of transaction 10 through setNamingMode.
            boolean naming = host.g;
            
            if (proxy != null) {
                try {
                    ((HostManagementProxy) proxy).setNamingMode(naming);
                } catch (android.os.RemoteException e) {
                    e.getMessage();
                }
            }
        } else if (host.f == 6) {
            String logFilePath = host.h;
            int resultCode = 0;
            
            // Result codes: 101 with no interface or an empty path, 100 on a remote failure, 102
            // when the file cannot be opened, otherwise the value returned remotely; an
            // IOException from closing keeps that returned value.
            if (proxy == null || logFilePath.isEmpty()) {
                resultCode = 101;
            } else {
                try {
                    ((HostManagementProxy) host.d).getHostName();
                    // The file is opened read-only, and the remote side receives an open
                    // descriptor rather than the path.
                    android.os.ParcelFileDescriptor pfd = android.os.ParcelFileDescriptor.open(
                            new java.io.File(logFilePath), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
                    resultCode = ((HostManagementProxy) host.d).uploadLogs(pfd);
                    pfd.close();
                } catch (android.os.RemoteException e) {
                    resultCode = 100;
                    e.getMessage();
                } catch (java.io.FileNotFoundException e) {
                    resultCode = 102;
                    e.getMessage();
                } catch (java.io.IOException e) {
                    e.getMessage();
                }
            }
            
            // The outcome is broadcast with action WisemoLogsResult and an int extra named
            // resultCode.
            android.content.Intent intent = new android.content.Intent("WisemoLogsResult");
            intent.putExtra("resultCode", resultCode);
            host.sendBroadcast(intent);
        }
        
        // Teardown runs after any branch, or after none when f matches no case: the service stops
        // for start id host.i, then this connection unbinds and host.j is cleared.
        host.stopSelf(host.i);
        host.unbindService(this);
        host.j = false;
    }

    @Override
    public final void onServiceDisconnected(android.content.ComponentName componentName) {
        // Drops the stored interface when the service connection is lost, so later reads of host.d
        // see null.
        this.service.d = null;
    }
}
