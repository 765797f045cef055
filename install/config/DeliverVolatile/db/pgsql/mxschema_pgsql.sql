#
# PostgreSQL schema of the server's repository: every table, view and fixed row that the code
# reads and writes. It is run by the configuration (mxinitconfig -a: MxConfigTask_DBConfig,
# MxConfigRepository, MxSetupRepository) from the file named in CONFIG/database.props
# (hp.Database.schemaFile1), and by the build-time Ant tasks (core/persistence/DBInitialization)
# through databaseupdate.tpl_linux beside this file.
#
# Format (MxSchemaFile): lines starting with '#' or '-' are comments; a statement ends with a
# line whose last character is ';'; "create table|view <name>" must be the start of the first line
# of a statement of at least two lines, so that setup can drop the object first.
#
# Types follow how the code binds and reads each column: getInt/setInt integer, getLong/setLong
# bigint (milliseconds of times kept as numbers), getTimestamp or current_timestamp timestamp,
# strings varchar or text, byte streams bytea; 0/1 flags read with getBoolean are integers
# (smallint for the boolean attributes that MxSQLPersistentDataManager writes as '0'/'1').
#

# Version of the schema; MxSetupRepository replaces its row after each setup or update.
create table hpmxSchemaVersion (
  schemaVersion varchar,
  SIMVersion varchar
);

#
# Managed systems (core/nodemanager: MxNodeRepositoryManager, NodeUrlRepositoryManager,
# NodeStatusRepositoryManager, NodeStatusSourceManager, NodeAssociationsRepositoryManager).
# The devices table is also the Hibernate class Devices (Devices.hbm.xml).
#
create table devices (
  deviceKey integer not null primary key,
  name varchar,
  guid varchar,
  discovered bigint,
  productSubType varchar,
  overallStatus integer,
  productType integer,
  productTypeStr varchar,
  productName varchar,
  timestamp bigint,
  lockFlags integer,
  fullDnsname varchar,
  mxGuid varchar,
  discoveredName varchar,
  durableName varchar,
  wwName varchar,
  subType2 varchar,
  subType3 varchar,
  subType4 varchar,
  subType5 varchar,
  subType6 varchar,
  subType7 varchar,
  subType8 varchar,
  nodeLuid bigint,
  uniqueIdentifier varchar
);
create index devices_name on devices (name);

create table deviceNames (
  DeviceKey integer not null primary key,
  nameSnmp varchar,
  nameIPX varchar,
  nameDMI varchar,
  nameFullDNS varchar,
  nameActiveDisc varchar
);

create table deviceMxObjValues (
  DeviceKey integer not null primary key,
  createdBy varchar,
  createdTime bigint,
  modifiedBy varchar,
  modifiedTime bigint
);

create table DB_DeviceInfo (
  DeviceKey integer not null primary key,
  UpdateTime timestamp,
  Description varchar,
  Location varchar,
  Contact varchar
);

create table DB_DeviceInfoEx (
  DeviceKey integer not null primary key,
  UpdateTime timestamp,
  TotalMemory integer,
  TrustStatus integer,
  ROMVersion varchar,
  SerialNumber varchar,
  ProductId varchar,
  ProductName varchar,
  AssetTag varchar,
  ClusterName varchar,
  OSName varchar,
  OSVersion varchar,
  OSType varchar,
  OSDescription varchar,
  OSVendor varchar
);

create table DB_DeviceCpu (
  DeviceKey integer not null,
  CpuIndex integer not null,
  UpdateTime timestamp,
  CpuName varchar,
  CpuSpeed integer,
  primary key (DeviceKey, CpuIndex)
);

create table deviceProtocolInfo (
  DeviceKey integer not null primary key,
  IPAddressable integer,
  IPXAddressable integer,
  SNMP integer,
  SNMPverStr varchar,
  HTTP integer,
  DMI integer,
  DMIverStr varchar,
  WBEM integer,
  WBEMVerStr varchar,
  WSMAN integer,
  WSMANverStr varchar,
  SSH integer,
  SSHVerStr varchar,
  SMH integer,
  SMHVerStr varchar,
  PrimaryAddress varchar,
  WMIProxyID bigint
);

create table IPAddress (
  DeviceKey integer not null,
  ipindex integer,
  IPAddress varchar not null,
  IPAddressNumber bigint,
  MACaddr varchar,
  IPsubnetMask varchar,
  IFType varchar,
  primary key (DeviceKey, IPAddress)
);

create table deviceSnmpSettings (
  DeviceKey integer not null primary key,
  networkTimeout integer,
  networkRetries integer,
  icmpTimeout integer,
  icmpRetries integer,
  defaultProtoMask integer
);

create table DeviceExtendedAttributes (
  DeviceKey integer not null primary key,
  assetType varchar,
  assetClass varchar,
  sysAdmin varchar,
  sysDepartment varchar,
  sysSupplier varchar,
  warrantyText varchar,
  serviceDate varchar,
  serviceContract varchar,
  serviceContact varchar,
  purchasePrice varchar,
  purchaseDate varchar,
  comments varchar,
  applications varchar,
  hwPollFailCount integer,
  snoozeTimeMin integer,
  snoozeStartTimeMs bigint,
  custSerialNo varchar,
  sysCountryCode varchar,
  entitlementType varchar,
  entitlementID varchar,
  obligationID varchar
);

create table DeviceCustomAttributes (
  DeviceKey integer not null primary key,
  custField1 varchar, custField2 varchar, custField3 varchar, custField4 varchar, custField5 varchar,
  custField6 varchar, custField7 varchar, custField8 varchar, custField9 varchar, custField10 varchar,
  custField11 varchar, custField12 varchar, custField13 varchar, custField14 varchar, custField15 varchar,
  custField16 varchar, custField17 varchar, custField18 varchar, custField19 varchar, custField20 varchar
);

create table deviceProperties (
  DeviceKey integer not null,
  PropertyName varchar not null,
  PropertyValue varchar,
  primary key (DeviceKey, PropertyName)
);

create table devCustAttributeMap (
  internalAttributeId varchar not null primary key,
  pluginAttributeId varchar
);

create table devContainerAndRole (
  DeviceKey integer not null primary key,
  EnclosureName varchar,
  RackName varchar,
  ContainerChain varchar,
  ServerRole varchar
);

create table deviceDimensionInfo (
  DeviceKey integer not null primary key,
  Slot integer,
  Height integer,
  Width integer,
  Depth integer,
  MaxNumItems integer,
  NumBladeSlotsUsed integer,
  SwitchesPresent integer,
  MaxNumItemsXDir integer,
  MaxNumItemsYDir integer,
  SlotsUsedXDir integer,
  SlotsUsedYDir integer,
  Source varchar
);

create table device_associations (
  DeviceKey1 integer not null,
  DeviceKey2 integer not null,
  AssociationTypeNumber varchar not null,
  primary key (DeviceKey1, DeviceKey2, AssociationTypeNumber)
);

create table deviceAssocObjects (
  NodeID bigint not null,
  assocObjectLUID bigint not null,
  primary key (NodeID, assocObjectLUID)
);

create table rackTopology (
  Encl_DeviceKey integer not null primary key,
  Left_Neighbor_DeviceKey integer,
  Right_Neighbor_DeviceKey integer
);

create table deviceUrls (
  DeviceKey integer not null,
  UrlName varchar not null,
  Url varchar,
  UrlDescription varchar,
  primary key (DeviceKey, UrlName)
);

create table deviceUrlTypes (
  UrlName varchar not null primary key,
  UrlType integer,
  UserClass integer,
  UrlInfo varchar,
  UrlBuilder varchar,
  UrlStatusSource varchar
);

create table deviceStatusSources (
  StatusSourceName varchar not null,
  StatusSourceId integer not null primary key,
  StatusInterfaceClass varchar,
  ShowStatus varchar,
  Drilldown varchar,
  DBVTable varchar,
  DBVColumn varchar,
  weight varchar,
  ColPos varchar
);

create table deviceStatusValue (
  DeviceKey integer not null,
  StatusSourceId integer not null,
  StatusValue integer,
  primary key (DeviceKey, StatusSourceId)
);

# Status of the optional modules on a system (core/nodemanager/components,
# portal/device/MxDeviceBean, core/alertmanager/receivers/weEventHandler, soap/*/MxpiPEUtil:
# the status is a number, the further values of a module's status are text).
create table lockdownStatus (
  DeviceKey integer not null primary key,
  ldStatus integer,
  NextScanName varchar,
  NextScanDate varchar,
  NextVulChk varchar,
  LastScanName varchar,
  LastScanDate varchar,
  LastVulChk varchar,
  Critical varchar,
  Major varchar,
  Minor varchar,
  Warning varchar,
  executive varchar,
  detailed varchar,
  simple varchar,
  summary varchar,
  ports varchar,
  LPatchDate varchar,
  LPatchApplied varchar,
  LPatchRqd varchar,
  LPatchMiss varchar
);

create table ppaStatus (
  DeviceKey integer not null primary key,
  perfStatus integer,
  column2 varchar, column3 varchar, column4 varchar, column5 varchar,
  column6 varchar, column7 varchar, column8 varchar, column9 varchar
);

create table vmmStatus (
  DeviceKey integer not null primary key,
  vmmStatus integer,
  column2 varchar, column3 varchar, column4 varchar, column5 varchar,
  column6 varchar, column7 varchar, column8 varchar, column9 varchar
);

create table amStatus (
  DeviceKey integer not null primary key,
  amStatus integer,
  column2 varchar, column3 varchar, column4 varchar, column5 varchar,
  column6 varchar, column7 varchar, column8 varchar, column9 varchar
);

# Patch entitlement list of a system, an XML document (soap/*/MxpiPEUtil).
create table PatchEntitlement (
  DeviceKey integer not null primary key,
  entitlementList text
);

# Directory service groups of a system (core/tools/directoryservice/DirectoryGroups).
create table DirSrvGroupCritDomain (
  DeviceKey integer not null,
  WindowsDomain varchar
);

create table DirSrvGroupCritOU (
  DeviceKey integer not null,
  OrganizationalUnit varchar
);

create table DirSrvGroupCritGroup (
  DeviceKey integer not null,
  DirectoryGroup varchar
);

#
# Events (core/alertmanager: AlertRepositoryManager, AlertCacheLoader; portal/alerts/handlers;
# partner/services; clustermonitor CmEventText). Times of notices are milliseconds (getLong).
#
create table noticeType (
  noticeType integer not null primary key,
  GUID varchar,
  typeIdStr varchar not null,
  category varchar,
  dispHandler varchar,
  rxHandler varchar,
  defaultSeverity integer,
  serviceEnable integer,
  providerId integer,
  privilige integer
);
create index noticeType_typeIdStr on noticeType (typeIdStr);

create table notices (
  NoticeId integer not null primary key,
  State integer,
  NoticeType integer,
  NoticeSeverity integer,
  DeviceKey integer,
  Generated bigint,
  Cleared bigint,
  LastModified bigint,
  timestamp bigint,
  JobId varchar,
  AssignedTo varchar,
  Comments varchar,
  associatedAlertId integer,
  thirdPartySource varchar,
  thirdPartyID varchar,
  thirdPartyState varchar
);
create index notices_deviceKey on notices (DeviceKey);

create table noticeDetails (
  NoticeId integer not null,
  jobNoticeId integer,
  timeStamp timestamp,
  status integer,
  resourceId varchar,
  details varchar
);

create table noticeXMLData (
  noticeId integer not null primary key,
  XMLData bytea
);

create table SWComponentEvents (
  DeviceKey integer not null,
  noticeId integer,
  jobId varchar,
  statusType integer,
  statusValue integer,
  logUrl varchar,
  updateTime timestamp,
  xmlContent bytea
);

create table GC_TaskResults (
  DeviceKey integer not null,
  JobID varchar,
  noticeId integer,
  HmmoId varchar,
  TimeStamp timestamp,
  Severity integer,
  statusStringId varchar,
  OtherText varchar
);

create table cmEventText (
  NoticeId integer not null,
  TextIndex integer not null,
  PropertyLabel varchar,
  NumOfParams integer,
  Param1 varchar,
  Param2 varchar,
  Param3 varchar,
  Param4 varchar,
  Param5 varchar,
  primary key (NoticeId, TextIndex)
);

create table ServiceProvider (
  ProviderID integer not null primary key,
  ProviderName varchar,
  ProviderURL varchar,
  DefaultEventURL varchar
);

create table ServiceNotices (
  NoticeID integer not null,
  ProviderID integer,
  ServiceID varchar,
  SequenceNumber varchar,
  EventStatus integer,
  EventURL varchar
);

create table SecurityNoticesData (
  noticeId integer not null primary key
);

create table DeviceStatusResults (
  noticeId integer not null,
  deviceKey integer
);

create table jobs (
  noticeId integer not null,
  operationId integer
);

#
# SNMP traps and the compiled MIBs (core/protocol/snmp: TrapProcessor, MibTrap, MibVariable,
# mibmgr/mibcompiler; portal/alerts/handlers/TrapDisplayObject). The MIB compiler writes through
# the named queries of CONFIG/sqlQuery.txt (DbSql).
#
create table trapData (
  rec_id integer not null primary key,
  trap_id integer,
  notice_id integer,
  varbind_rec_count integer,
  origTrapInfo text
);
create index trapData_notice_id on trapData (notice_id);

create table trapVarbindData (
  trap_rec_id integer not null,
  varbind_number integer not null,
  varbind_oid varchar,
  value_in_hex integer,
  value varchar
);

create table trapItems (
  trap_id integer not null primary key,
  trap_name varchar,
  trap_enterprise varchar,
  trap_generic_id integer,
  trap_specific_id integer,
  trap_severity_id integer,
  varbind_count integer,
  cat_id integer,
  sev_vb integer
);
create index trapItems_trap_name on trapItems (trap_name);

create table trapItemsEx (
  trap_id integer not null primary key,
  mib_file_id integer,
  enabled_flag char(1),
  flags integer
);

create table trapVarbinds (
  trap_id integer not null,
  varbind_number integer not null,
  varbind_mib_id integer,
  primary key (trap_id, varbind_number)
);

create table trapCategoryTypes (
  cat_id integer not null primary key,
  category_type varchar
);

create table trapSeverityTypes (
  severity_id integer not null primary key,
  severity_type varchar
);

create table trapSyntaxTypes (
  syntax_id integer not null primary key,
  syntax_type varchar
);

create table trapAccessTypes (
  access_id integer not null primary key,
  access_type varchar
);

create table trapStatusTypes (
  status_id integer not null primary key,
  status_type varchar
);

create table trapSyntaxRanges (
  mib_id integer not null,
  range_high bigint,
  range_low bigint
);

create table mibFiles (
  mib_file_id integer not null primary key,
  mib_file varchar
);

create table mibFilesEx (
  mib_file_id integer not null primary key,
  Module varchar,
  flags integer
);

create table mibItems (
  mib_id integer not null primary key,
  mib_name varchar,
  syntax_id integer,
  syntax_data_flag integer,
  mib_oid varchar,
  oid_group integer,
  sub_id bigint,
  access_id integer,
  status_id integer,
  enum_count integer,
  instance_count integer,
  mib_file_id integer
);
create index mibItems_mib_name on mibItems (mib_name);

create table mibIndexes (
  mib_id integer not null,
  index_number integer not null,
  index_mib_id integer,
  primary key (mib_id, index_number)
);

create table mibEnumXrefs (
  mib_id integer not null,
  enum_index integer not null,
  enum_value integer,
  enum_text varchar,
  severity_map integer,
  primary key (mib_id, enum_index)
);

#
# Object tables of MxSQLPersistentDataManager (users, user groups, tools, toolboxes,
# authorizations, node groups, queries, collections, jobs, reports, management paths). An object
# is stored one row per class level, from MxObject down to its own class, in the table named by
# each level's getCategoryName(), keyed by getKeyName() (LUID, JobID); the columns are the
# level's getPersistentAttrs(), typed by their getters: int integer, long bigint, boolean
# smallint ('0'/'1'), names, GUIDs, object IDs and arrays of simple values varchar. Array
# attributes of persistent objects are rows of their own table, keyed by the owner's key.
# Attribute names that are SQL words (Index, Group, ...) get the prefix hpmx.
#
# CIMOMMAO
create table hpmxCimomMAO (
  LUID bigint not null primary key,
  InteropNameSpace varchar
);

# CIMOMMRO
create table hpmxCimomMro (
  LUID bigint not null primary key,
  NameSpace varchar,
  CimCSPath varchar
);

# ManagementAgentObject
create table hpmxMgmtAgent (
  LUID bigint not null primary key,
  MaoType varchar,
  PortNumber integer,
  IPAddress varchar,
  Protocol varchar
);

# ManagementPathObject
create table hpmxMgmtPath (
  LUID bigint not null primary key,
  NodeLUID bigint,
  Version varchar,
  ManagingType integer
);

# ManagementRouteObject
create table hpmxMgmtRoute (
  LUID bigint not null primary key,
  MaoLUID bigint
);

# MgmtPathFuncProfile (rows owned by CIMOMMAO)
create table hpmxMpoFuncProfile (
  mpoLUID bigint not null,
  FuncProfileName varchar
);

# MgmtPathProfile (rows owned by CIMOMMAO, CIMOMMRO)
create table hpmxMpoProfile (
  mpoLUID bigint not null,
  ProfileName varchar
);

# MxAppLaunchTool
create table hpmxAppLaunchTool (
  LUID bigint not null primary key,
  AppParameters varchar,
  AlertDriven smallint
);

# MxAssignedToolBox (rows owned by MxTool)
create table hpmxToolAssignedToolBoxes (
  ToolLUID bigint not null,
  ToolBoxID varchar
);

# MxAssignedUserGroup (rows owned by MxUser)
create table hpmxUserAssignedUserGroups (
  UserLUID bigint not null,
  UserGroupID varchar
);

# MxAuthorization
create table hpmxAuthorization (
  LUID bigint not null primary key,
  UserID varchar,
  ToolBoxID varchar
);

# MxAutomationTool
create table hpmxAutomationTool (
  LUID bigint not null primary key,
  MessageID varchar
);

# MxCategory
create table hpmxCategory (
  LUID bigint not null primary key,
  CategoryId integer,
  Name varchar,
  Plugin integer,
  DisplayFlag integer,
  QueryType integer,
  EditFlag integer,
  DisplayOrder integer,
  DisplayName varchar,
  DisplayLocale varchar,
  DbViewName varchar,
  SourceType integer,
  Source varchar,
  SourceHandler varchar,
  CreatorId integer,
  Privilege integer,
  GroupLUID bigint
);

# MxCategoryGroup
create table categoryGroup (
  LUID bigint not null primary key,
  Name varchar,
  DisplayFlag integer,
  EditFlag integer,
  CreatorId integer,
  Plugin integer,
  DisplayOrder integer,
  DisplayName varchar,
  DisplayLocale varchar,
  Privilege integer
);

# MxCollection
create table collections (
  LUID bigint not null primary key,
  Name varchar,
  DefaultView varchar,
  IsHidden smallint,
  EditFlags integer,
  Type integer,
  SystemCollLuid bigint,
  EventCollLuid bigint
);

# MxCollectionMember (rows owned by MxCollection)
create table collectionMembers (
  CollectionLUID bigint not null,
  MemberObjectID varchar,
  ObjectType varchar,
  Position integer,
  IsHidden smallint,
  DisplayStatusFlag integer,
  EditFlags integer,
  DefaultView varchar
);

# MxCommandTool
create table hpmxCommandTool (
  LUID bigint not null primary key,
  CommandLine varchar,
  ExecutedShell varchar,
  SaveOutputToLog smallint,
  CommandType varchar
);

# MxEnvironmentVariable (rows owned by MxCommandTool)
create table hpmxEnvironmentVariable (
  ObjectLUID bigint not null,
  Name varchar,
  Value varchar,
  hpmxIndex integer
);

# MxFileCopyPair (rows owned by MxSSACommandTool)
create table hpmxFileCopyPair (
  ToolLUID bigint not null,
  SourcePath varchar,
  DestinationPath varchar,
  hpmxIndex integer
);

# MxGroup
create table hpmxGroup (
  LUID bigint not null primary key,
  PersistedDescription varchar,
  AdditionalData varchar
);

# MxItem
create table hpmxItem (
  LUID bigint not null primary key,
  ItemId integer,
  Name varchar,
  DisplayFlag integer,
  DisplayName varchar,
  DisplayLocale varchar,
  DbViewName varchar,
  DbViewColName varchar,
  OperationList varchar,
  DisplayOrder integer,
  Privilege integer,
  CategoryLUID bigint
);

# MxJob
create table hpmxJob (
  JobID varchar not null primary key,
  TaskID varchar,
  ExecuteAsUser varchar,
  TaskRunBy varchar,
  ToolName varchar,
  ToolType varchar,
  StateValue integer,
  RunNow smallint,
  StartTime bigint,
  EndTime bigint,
  ExceptionText varchar,
  ExceptionClass varchar,
  TargetCount integer,
  CommandLine varchar,
  FileCopySources varchar,
  FileCopyDestinations varchar
);

# MxMSACommandTool
create table hpmxMSACommandTool (
  LUID bigint not null primary key,
  MsaManagerNode varchar
);

# MxMemberNode (rows owned by MxNodeGroup)
create table hpmxNodeGroupObjects (
  NodeGroupLUID bigint not null,
  NodeID varchar
);

# MxNameValueOperator (rows owned by MxTool)
create table hpmxNameValueOperator (
  ToolLUID bigint not null,
  Name varchar,
  OperatorValue integer,
  FilterTypeValue integer,
  Value varchar,
  OrIndex integer,
  AndIndex integer
);

# MxNameValuePair (rows owned by MxObject)
create table hpmxClientAttributes (
  ObjectLUID bigint not null,
  Name varchar,
  Value varchar,
  hpmxIndex integer
);

# MxNodeAuthorization
create table hpmxNodeAuthorization (
  LUID bigint not null primary key,
  NodeID varchar
);

# MxNodeGroup
create table hpmxNodeGroup (
  LUID bigint not null primary key,
  PersistedName varchar,
  AssocCollLuid bigint,
  AutoUpdate integer
);

# MxNodeGroupAuthorization
create table hpmxNodeGroupAuthorization (
  LUID bigint not null primary key,
  NodeGroupID varchar,
  NodeGroupLUID bigint
);

# MxObject
create table hpmxObject (
  LUID bigint not null primary key,
  GUID varchar,
  CreatedBy varchar,
  CreatedTime bigint,
  ModifiedBy varchar,
  ModifiedTime bigint,
  ClassType varchar
);

# MxParameter (rows owned by MxTool)
create table hpmxParameter (
  ToolLUID bigint not null,
  hpmxIndex integer,
  Prefix varchar,
  Prompt varchar,
  Required smallint,
  Private smallint
);

# MxReport
create table hpmxReport (
  LUID bigint not null primary key,
  ReportId integer,
  Name varchar,
  Plugin integer,
  DisplayFlag integer,
  CreatorId integer,
  EditFlag integer,
  DisplayOrder integer,
  DisplayName varchar,
  DisplayLocale varchar,
  QueryType integer,
  QueryId integer,
  QueryName varchar,
  ItemList varchar,
  ViewOption integer,
  ViewFormat integer,
  Privilege integer,
  GroupLUID bigint
);

# MxReportGroup
create table reportGroup (
  LUID bigint not null primary key,
  Name varchar,
  DisplayFlag integer,
  EditFlag integer,
  CreatorId integer,
  Plugin integer,
  DisplayOrder integer,
  DisplayName varchar,
  DisplayLocale varchar,
  Privilege integer
);

# MxSSACommandTool
create table hpmxSSACommandTool (
  LUID bigint not null primary key
);

# MxSubject
create table hpmxSubject (
  LUID bigint not null primary key,
  PersistedDescription varchar,
  PrivilegeCode integer
);

# MxTargetStatus (rows owned by MxJob)
create table hpmxTargetStatus (
  JobID varchar not null,
  Hostname varchar,
  NodeID varchar,
  FileCount integer,
  StateValue integer,
  ExitCode integer,
  BlockCount integer,
  ExceptionText varchar,
  ExceptionClass varchar,
  StatusResourceStringName varchar
);

# MxTool
create table hpmxTool (
  LUID bigint not null primary key,
  Name varchar,
  OwnedByID varchar,
  Description varchar,
  Comment_ varchar,
  ExecutedBy varchar,
  DisplayHandler varchar,
  ToolGroup varchar,
  Revision varchar,
  ToolBoxEnabled smallint,
  DefaultTarget varchar,
  ToolType varchar,
  MaxTargets integer,
  Visible smallint,
  JobLogEnabled smallint,
  Schedulable smallint,
  AcceptsTargets smallint
);

# MxToolBox
create table hpmxToolBox (
  LUID bigint not null primary key,
  PersistedName varchar,
  PersistedDescription varchar,
  IsEnabled smallint
);

# MxUser
create table hpmxUser (
  LUID bigint not null primary key,
  PersistedName varchar,
  FullName varchar,
  TelephoneNumber varchar,
  EmailAddress varchar,
  IPLoginInclusionRanges varchar,
  IPLoginExclusionRanges varchar,
  Hidden smallint,
  GroupBased smallint
);

# MxUserGroup
create table hpmxUserGroup (
  LUID bigint not null primary key,
  PersistedName varchar,
  FullName varchar,
  IPLoginInclusionRanges varchar,
  IPLoginExclusionRanges varchar
);

# MxWMIProxy
create table WMIProxy (
  LUID bigint not null primary key,
  Name varchar,
  WmiProxyIP varchar,
  Port integer,
  Modify_ integer
);

# MxWebLaunchTool
create table hpmxWebLaunchTool (
  LUID bigint not null primary key,
  MainURL varchar,
  SmallURL varchar,
  CurrentURL varchar,
  StatusURL varchar,
  TargetFormat varchar
);

# Query
create table hpmxQuery (
  LUID bigint not null primary key,
  Name varchar,
  QueryTypeInt integer
);

# MxPagerInfo (rows owned by MxUser)
create table hpmxPagerInfo (
  UserLUID bigint not null,
  PhoneNumber varchar,
  PinNumber varchar,
  MsgLength varchar,
  BaudRate varchar,
  DataBit varchar,
  ParityBit varchar,
  StopBit varchar
);

#
# Tasks and their schedules (core/taskmanager: TaskRepositoryManager, AutomationTaskStatus).
# Times of tasks and schedules are milliseconds (getLong); flags are 0/1 (getBoolean).
#
create table tasks (
  taskKey integer not null primary key,
  GUID varchar,
  toolKey integer,
  Name varchar,
  Configuration text,
  SecureDataKeys text,
  createdByUser varchar,
  modifiedByUser varchar,
  ownedByUser varchar,
  createTime bigint,
  lastEditTime bigint,
  lastExecutedTime bigint,
  queryId integer,
  groupLUID bigint,
  runCount integer,
  sysDefined integer,
  languageStr varchar
);

create table taskSchedule (
  TaskId integer not null primary key,
  IntervalType integer,
  IntervalPeriod integer,
  ExecutionDay integer,
  ExecutionTime bigint,
  BaseExecutionTime bigint,
  ScheduleType integer,
  TimeFilterName varchar,
  TimeFilterEnabled integer,
  TimeFilterChecked integer,
  RunOnStartup integer,
  HasRunFlag integer,
  MaxRunCount integer,
  RunUntilTime bigint,
  DisabledFlag integer
);

create table timefilter (
  Name varchar not null primary key,
  Mon integer,
  Tue integer,
  Wed integer,
  Thu integer,
  Fri integer,
  Sat integer,
  Sun integer,
  IsDeletable integer
);

create table hpmxAutomationTaskResults (
  jobID varchar not null,
  subTypeID integer not null,
  noticeID integer not null,
  systemName varchar,
  timeStamp timestamp,
  exitCode integer,
  status integer,
  resourceID varchar,
  details varchar
);
create index hpmxAutomationTaskResults_job on hpmxAutomationTaskResults (jobID, noticeID, subTypeID);

#
# Queries (collections), their views, categories and filter criteria (core/querymanager,
# core/controllers/MxQueryController, devtool/dbinit/InitQueryInfo). Collections and their
# members are kept by MxSQLPersistentDataManager (see the object tables below).
#
create table views (
  ViewId integer not null primary key,
  ViewName varchar,
  GroupId integer,
  creatorUserId integer,
  aclId integer,
  isPublic integer
);

create table groups (
  GroupId integer not null primary key,
  Name varchar,
  Static integer,
  Created timestamp,
  LastModified timestamp,
  aclId integer,
  creatorUserId integer,
  filterId integer
);

create table viewCategories (
  Category varchar not null,
  isPublic integer,
  creatorUserId integer
);

# Rows: (0, parent category, child category or view, -1 for a category or the creating user's
# key for a view); read and written by position (core/utilities/DatabaseTree).
create table viewCategoriesTree (
  id integer,
  ParentId varchar not null,
  ChildId varchar not null,
  ExtraData integer
);

create table filterCriteria (
  criteria_id integer not null primary key,
  criteria_name varchar,
  hot_dialog_class_name varchar,
  criteria_data_object_name varchar,
  criteria_type integer,
  core_flag integer
);

create table filterInstanceDefinition (
  group_id integer not null,
  view_id integer,
  criteria_id integer not null,
  inclusion integer not null,
  data_model text
);

create table consolidatedNodeAuths (
  NodeId varchar,
  userId varchar
);

create table associated_device_data (
  deviceKey integer,
  associatedDeviceKey integer,
  associatedDeviceName varchar,
  associatedDeviceStatus integer,
  associatedDeviceType integer,
  AssociationTypeNumber varchar
);

create table TableIndexes (
  indexKey varchar not null primary key,
  indexValue integer
);

create table registeredMessages (
  messageId varchar not null primary key,
  msgId integer
);

create table FolderQueryStatusPolicy (
  type integer not null primary key,
  className varchar not null
);

create table NodeTypesEnum (
  enumOrd integer not null primary key,
  enumLabel varchar not null
);

create table NodeSubTypesEnum (
  enumOrd integer not null primary key,
  enumLabel varchar not null
);

create table deviceTypesEnum (
  enumStr varchar not null primary key,
  displayString varchar
);

create table IPXAddress (
  deviceKey integer not null,
  ipxIndex integer,
  IPXAddress varchar
);

# The portal's navigation menu (portal/menu/MenuApi); a row count above 0 marks a configured
# repository (MxSQLPersistentDataManager.isRepoConfigured, devtool/dbinit/Init).
create table menuElements (
  id serial not null,
  menuId varchar not null primary key,
  parentId varchar,
  sortKey integer,
  privilege integer,
  userClass varchar,
  viewId integer,
  userId integer,
  showStatus integer
);

#
# Reports (core/tools/reporting: ReportCategoryRepository, ReportItemRepository,
# ReportConfigRepository; the rows are written and read by column position).
#
create table ReportCategories (
  cId integer not null primary key,
  cName varchar,
  DBViewName varchar,
  DispName varchar,
  DispLocale varchar,
  DisplayFlag integer,
  DeviceFlag integer,
  Plugin integer,
  Source varchar,
  CreatorId integer
);

create table ReportItems (
  iId integer not null primary key,
  iName varchar,
  CatId integer,
  CatName varchar,
  DBViewName varchar,
  DBViewColName varchar,
  Position integer,
  DispName varchar,
  DispLocale varchar,
  Privilege integer
);

create table Reports (
  rId integer not null primary key,
  rName varchar,
  ItemList varchar,
  QName varchar,
  QId integer,
  ViewOption integer,
  Privilege integer,
  CreatorID integer,
  EditFlag integer,
  Plugin integer
);

#
# System type rules (core/tools/identification/systypmgr, devtool/dbinit/InitSTM).
#
create table stm_rules_snmp (
  sysObjectId varchar not null,
  sysOIDRule integer,
  productType integer,
  productSubType integer,
  productModel varchar,
  management_url varchar,
  management_url_desc varchar,
  OSName varchar,
  OSVendor varchar,
  OSRevision varchar,
  MIB_OID varchar,
  OIDDataType integer,
  OIDValue varchar,
  OIDRule integer,
  priority integer,
  override_flag char(1),
  modified_by_user_flag char(1),
  post_proc_class_name varchar
);

create table stm_rules_dmi (
  productModel varchar not null,
  productType integer,
  productSubType integer,
  management_url varchar,
  management_url_desc varchar,
  priority integer,
  override_flag char(1),
  modified_by_user_flag char(1),
  Comp1 varchar, Group1 varchar, SGroup1 varchar, Attrib1 varchar, Index1 varchar, Val1 varchar, Rule1 integer,
  Comp2 varchar, Group2 varchar, SGroup2 varchar, Attrib2 varchar, Index2 varchar, Val2 varchar, Rule2 integer,
  Comp3 varchar, Group3 varchar, SGroup3 varchar, Attrib3 varchar, Index3 varchar, Val3 varchar, Rule3 integer
);

#
# Localized strings (utilities/ApiUtility, ResourceClassBundleLoader, ResourceSubClassBundleLoader).
# ApiUtility drops and re-adds the two primary keys by these names around bulk loads.
#
create table stringResource (
  id integer not null,
  resourceClassName varchar,
  subClass varchar,
  resourceName varchar,
  constraint PK___4__17 primary key (id)
);

create table stringTableLarge (
  id integer not null,
  Language varchar not null,
  largeValue text,
  constraint PK___7__17 primary key (id, Language)
);

#
# Data collection and licensing (core/tools/datacollection, core/tools/licensing,
# core/tools/swmaintenance, core/tools/identification/associations).
#
create table DC_DeviceDCState (
  DeviceKey integer not null primary key,
  DCFlags integer,
  collectionState integer,
  LastDCTimeStarted timestamp,
  LastHDCTimeStarted timestamp,
  LastDCTimeCompleted timestamp
);

create table DC_DMIVars (
  MifId integer not null primary key,
  PrefMifName varchar,
  DefiningBody varchar,
  GroupName varchar,
  SameGroupName varchar,
  Version varchar,
  AttributeId integer,
  AttributeStr varchar,
  AttributeVal varchar,
  IndexInfo integer
);

create table DC_PolledData (
  PollId integer not null primary key,
  Description varchar,
  DataType integer,
  PollOID varchar,
  MIFFIDs varchar,
  IndexInfo integer,
  HandlerClass varchar,
  HandlerInfo varchar,
  preferredProto integer,
  HistoricalFlag integer,
  KeyData integer,
  KeyDataId integer
);

create table DC_PolledDataCategory (
  ClassId integer not null primary key,
  ParentClassId integer,
  Name varchar,
  HistoricalFlag integer,
  hiddenFlag integer
);

create table DC_CategoryChildren (
  ClassId integer not null,
  PollId integer not null
);

create table deviceLicenseInfo (
  deviceKey integer not null,
  licKey varchar not null,
  numberLicPurchased varchar,
  numberLicUsed varchar,
  keyVer varchar,
  productName varchar,
  productVer varchar,
  licType varchar,
  licDate varchar,
  expirationDate varchar,
  collectDate timestamp,
  licStatus varchar,
  licSRC varchar,
  primary key (deviceKey, licKey)
);

create table LicenseReportingAlgorithms (
  AlgorithmName varchar not null
);

create table WbemClusterAlgorithms (
  WBEMAlgorithmClassName varchar not null,
  Sequence integer
);

create table WbemHPVirtualMachineAlgorithms (
  WBEMAlgorithmClassName varchar not null,
  Sequence integer
);

create table WbemComplexAlgorithms (
  WBEMAlgorithmClassName varchar not null,
  Sequence integer
);

create table swVersionWeights (
  keyFileName varchar,
  divisionKey varchar,
  osKey varchar,
  version varchar,
  weight integer
);

create table mibOSToVCOS (
  mibOS varchar,
  cimOS varchar,
  packageOS varchar
);

create table db_ThirdPartyLink (
  category varchar,
  linkName varchar not null primary key,
  url varchar
);

create table management_processor_associations (
  DeviceKey integer not null
);

#
# Cluster monitor (com/hp/clustermonitor/database). UpdateTime is milliseconds (getLong).
#
create table clusterType (
  ClusterType integer not null primary key,
  ClusterDvUrlType varchar,
  ClusterProdId varchar,
  ClusterProdName varchar,
  ClusterVendor varchar,
  Description varchar,
  NodeDvUrlType varchar
);

create table clusterInfo (
  ClusterDeviceKey integer not null primary key,
  ClusterType integer,
  ContactPerson varchar,
  ContactPhone varchar,
  ContactPager varchar,
  ContactEmail varchar,
  DialOutModem varchar,
  DialInModem varchar,
  ClusterLocation varchar,
  Applications varchar,
  Comments varchar,
  UpdateTime bigint
);

create table clusterNodeInfo (
  ClusterDeviceKey integer not null,
  NodeDeviceKey integer not null,
  ContactPerson varchar,
  ContactPhone varchar,
  ContactPager varchar,
  ContactEmail varchar,
  DialOutModem varchar,
  DialInModem varchar,
  Applications varchar,
  Comments varchar,
  UpdateTime bigint,
  primary key (ClusterDeviceKey, NodeDeviceKey)
);

create table clusterAlgorithm (
  ClusterAlgorithmClassName varchar not null primary key,
  Sequence integer
);

create table cmxType (
  CMX_Type integer not null primary key,
  CMX_Name varchar,
  Alias varchar,
  Description varchar,
  DeviceType integer,
  ClusterType integer,
  StatusProp integer,
  PropertyURL varchar,
  DataViewerURL varchar,
  AggregationURL varchar,
  DeviceSupportClass varchar,
  HasGlobalProperties integer,
  HasNodalProperties integer
);

create table clusterDeviceCmx (
  DeviceKey integer not null,
  CMX_Type integer not null,
  primary key (DeviceKey, CMX_Type)
);

#
# Inventory data of the Hibernate data beans (core/persistence/databean/*.hbm.xml, read and
# written by core/persistence/dataaccess/DataOperations), as Hibernate 2 generates it for
# PostgreSQL from the mappings; strings unbounded, foreign keys left out. The devices table
# of the Devices bean is defined with the managed systems above.
#
create table CIM_Process (
  process_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  CSName varchar,
  OSName varchar,
  handle varchar,
  priority int4,
  primary key (process_LUID)
);

create table CS_SCSIProtocolEndpoint (
  computerSystem_LUID int8 not null,
  SCSIProtocolEndpoint_LUID int8 not null,
  primary key (computerSystem_LUID, SCSIProtocolEndpoint_LUID)
);

create table CS_ChangerDevice (
  computerSystem_LUID int8 not null,
  changerDevice_LUID int8 not null,
  primary key (computerSystem_LUID, changerDevice_LUID)
);

create table CIM_ComputerSystem (
  computerSystem_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  caption varchar,
  description varchar,
  elementName varchar,
  name varchar,
  status varchar,
  creationClassName varchar,
  nameFormat varchar,
  primaryOwnerName varchar,
  primaryOwnerContact varchar,
  dc_PrimaryOwnerPager varchar,
  dc_SystemLocation varchar,
  dc_HardwareCapability varchar,
  r_ProductType varchar,
  r_OverallStatus varchar,
  r_OperationalStatus varchar,
  r_PortCount int4,
  r_PortUtilized int4,
  domain varchar,
  r_prodIdentifyingNumber varchar,
  primary key (computerSystem_LUID)
);

create table CS_OperationalStatus (
  computerSystem_LUID int8 not null,
  operationalStatus int2,
  idx int4 not null,
  primary key (computerSystem_LUID, idx)
);

create table MAD_OperationalStatus (
  mediaAccessDevice_LUID int8 not null,
  operationalStatus int2,
  idx int4 not null,
  primary key (mediaAccessDevice_LUID, idx)
);

create table HPVM_Guest (
  HPVM_Guest_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  name varchar,
  hostUUID varchar,
  guestID int2,
  expectedOperatingSystemType int2,
  processorCount int2,
  elementName varchar,
  memorySize int8,
  memorySizeUnits int2,
  processorEntitlement float4,
  processorSpeed float4,
  processorEntitlementUnits int2,
  processorEntitlementSubUnits int2,
  r_MemorySize varchar,
  r_CPUEntitlement varchar,
  primary key (HPVM_Guest_LUID)
);

create table CS_PortController (
  computerSystem_LUID int8 not null,
  portController_LUID int8 not null,
  primary key (computerSystem_LUID, portController_LUID)
);

create table CIM_LogicalPortGroup (
  logicalPortGroup_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  instanceID varchar,
  elementName varchar,
  name varchar,
  nameFormat varchar,
  primary key (logicalPortGroup_LUID)
);

create table PC_InstalledSoftware (
  portController_LUID int8 not null,
  softwareIdentity_LUID int8 not null,
  primary key (portController_LUID, softwareIdentity_LUID)
);

create table CIM_iSCSICapabilities (
  iSCSICapabilities_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  elementName varchar,
  instanceID varchar,
  minimumSpecificationVersionSupported int2,
  maximumSpecificationVersionSupported int2,
  primary key (iSCSICapabilities_LUID)
);

create table CIM_IPRoute (
  IPRoute_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  nextHop varchar,
  isStatic bool,
  systemCreationClassName varchar,
  systemName varchar,
  serviceCreationClassName varchar,
  serviceName varchar,
  creationClassName varchar,
  IPDestinationAddress varchar,
  IPDestinationMask varchar,
  addressType int2,
  dc_RouteCount varchar,
  dc_RouteArgument varchar,
  primary key (IPRoute_LUID)
);

create table CIM_RemoteServiceAccessPoint (
  remoteServiceAccessPoint_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  systemCreationClassName varchar,
  systemName varchar,
  creationClassName varchar,
  name varchar,
  elementName varchar,
  accessInfo varchar,
  primary key (remoteServiceAccessPoint_LUID)
);

create table HP_NParIOChassisSlot (
  NParIOChassisSlot_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  ID int4,
  cabinetID int4,
  IOBayNumber int4,
  number_ int4,
  primary key (NParIOChassisSlot_LUID)
);

create table HP_NParPartition (
  NParPartition_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  partitionID int4,
  dc_TotalCPU int4,
  dc_InstalledCells int4,
  dc_ActiveCells int4,
  dc_PoweredOnCells int4,
  dc_CoreCell int4,
  dc_CoreCellCabinet int4,
  dc_HasInterleaveMem int4,
  r_dc_HasInterleaveMem varchar,
  partitionName varchar,
  partitionNameLabel varchar,
  partitionType int2,
  partitionIsDefined bool,
  coreCellID int4,
  primaryBootPath varchar,
  alternateBootPath varchar,
  haAlternateBootPath varchar,
  r_CoreCellCabinet varchar,
  primary key (NParPartition_LUID)
);

create table NP_OperationalStatus (
  networkPort_LUID int8 not null,
  operationalStatus int2,
  idx int4 not null,
  primary key (networkPort_LUID, idx)
);

create table IPPE_TCPProtocolEndpoint (
  IPProtocolEndpoint_LUID int8 not null,
  TCPProtocolEndpoint_LUID int8 not null,
  primary key (IPProtocolEndpoint_LUID, TCPProtocolEndpoint_LUID)
);

create table PC_NetworkPort (
  portController_LUID int8 not null,
  networkPort_LUID int8 not null,
  primary key (portController_LUID, networkPort_LUID)
);

create table CIM_LogicalDevice (
  logicalDevice_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  caption varchar,
  description varchar,
  name varchar,
  systemCreationClassName varchar,
  systemName varchar,
  creationClassName varchar,
  deviceID varchar,
  availability int2,
  lastErrorCode int4,
  otherIdentifyingInfo varchar,
  hardwarePath varchar,
  dc_HardwareType varchar,
  dc_AssociatedDriver varchar,
  primary key (logicalDevice_LUID)
);

create table MAD_InstalledSoftware (
  mediaAccessDevice_LUID int8 not null,
  softwareIdentity_LUID int8 not null,
  primary key (mediaAccessDevice_LUID, softwareIdentity_LUID)
);

create table CIM_PortController (
  portController_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  systemCreationClassName varchar,
  systemName varchar,
  creationClassName varchar,
  deviceID varchar,
  name varchar,
  elementName varchar,
  r_HBANodeWWN varchar,
  primary key (portController_LUID)
);

create table CIM_StorageVolume (
  storageVolume_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  systemCreationClassName varchar,
  systemName varchar,
  creationClassName varchar,
  deviceID varchar,
  name varchar,
  elementName varchar,
  blockSize int8,
  numberOfBlocks int8,
  r_RaidLevel varchar,
  primary key (storageVolume_LUID)
);

create table CS_StorageVolume (
  computerSystem_LUID int8 not null,
  storageVolume_LUID int8 not null,
  primary key (computerSystem_LUID, storageVolume_LUID)
);

create table CIM_PhysicalMemory (
  physicalMemory_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  tag varchar,
  creationClassName varchar,
  serialNumber varchar,
  partNumber varchar,
  formFactor int2,
  memoryType int2,
  capacity int8,
  r_MemoryType varchar,
  r_MemoryTech varchar,
  dc_ErrorMethodology varchar,
  dc_HWLocation varchar,
  r_Slot int2,
  description varchar,
  bankLabel varchar,
  memoryLocation_LocationIdentifiers varchar,
  primary key (physicalMemory_LUID)
);

create table PE_NetworkPort (
  protocolEndpoint_LUID int8 not null,
  networkPort_LUID int8 not null,
  primary key (protocolEndpoint_LUID, networkPort_LUID)
);

create table Snapshot (
  snapshotID int8 not null,
  overallStatus varchar,
  snapshotTag varchar,
  collectionDateTime int8,
  primary key (snapshotID)
);

create table CIM_PhysicalMedia (
  physicalMedia_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  description varchar,
  name varchar,
  tag varchar,
  creationClassName varchar,
  manufacturer varchar,
  model varchar,
  serialNumber varchar,
  version varchar,
  otherIdentifyingInfo varchar,
  removable bool,
  hotSwappable bool,
  capacity int8,
  mediaType int2,
  primary key (physicalMedia_LUID)
);

create table DC_ProliantHost (
  proliantHost_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  overallCondition varchar,
  MIBStatusArray varchar,
  GUID varchar,
  webManagementPort int4,
  ASRStatus varchar,
  systemID int4,
  serverRole varchar,
  serverRoleDetail varchar,
  configChangeDate int8,
  systemUptime int8,
  dc_SystemCreationClassName varchar,
  dc_SystemName varchar,
  primary key (proliantHost_LUID)
);

create table CIM_iSCSIConnection (
  iSCSIConnection_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  elementName varchar,
  instanceID varchar,
  connectionID int4,
  headerDigestMethod int2,
  otherHeaderDigestMethod varchar,
  dataDigestMethod int2,
  otherDataDigestMethod varchar,
  activeiSCSIVersion bool,
  primary key (iSCSIConnection_LUID)
);

create table CIM_SCSIProtocolController (
  SCSIProtocolController_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  systemCreationClassName varchar,
  systemName varchar,
  creationClassName varchar,
  deviceID varchar,
  name varchar,
  elementName varchar,
  primary key (SCSIProtocolController_LUID)
);

create table iSCSICap_AuthMethods (
  iSCSICapabilities_LUID int8 not null,
  authenticationMethodsSupported int2,
  idx int4 not null,
  primary key (iSCSICapabilities_LUID, idx)
);

create table CIM_Sensor (
  sensor_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  systemCreationClassName varchar,
  systemName varchar,
  creationClassName varchar,
  deviceID varchar,
  name varchar,
  currentState varchar,
  primary key (sensor_LUID)
);

create table CS_InstalledSoftware (
  computerSystem_LUID int8 not null,
  softwareIdentity_LUID int8 not null,
  primary key (computerSystem_LUID, softwareIdentity_LUID)
);

create table SPC_DeviceSoftware (
  SCSIProtocolController_LUID int8 not null,
  softwareIdentity_LUID int8 not null,
  primary key (SCSIProtocolController_LUID, softwareIdentity_LUID)
);

create table IPPE_NetworkPort (
  IPProtocolEndpoint_LUID int8 not null,
  networkPort_LUID int8 not null,
  primary key (IPProtocolEndpoint_LUID, networkPort_LUID)
);

create table CS_SAPAvailableForElement (
  computerSystem_LUID int8 not null,
  remoteServiceAccessPoint_LUID int8 not null,
  primary key (computerSystem_LUID, remoteServiceAccessPoint_LUID)
);

create table Product_PhysicalPackage (
  physicalPackage_LUID int8 not null,
  product_LUID int8 not null,
  primary key (product_LUID, physicalPackage_LUID)
);

create table SIM_NodeAssoc_Customer (
  deviceKey int4 not null,
  customerLuid int8 not null,
  primary key (deviceKey, customerLuid)
);

create table CS_SCSIProtocolController (
  computerSystem_LUID int8 not null,
  SCSIProtocolController_LUID int8 not null,
  primary key (computerSystem_LUID, SCSIProtocolController_LUID)
);

create table PC_OperationalStatus (
  portController_LUID int8 not null,
  operationalStatus int2,
  idx int4 not null,
  primary key (portController_LUID, idx)
);

create table CS_StoragePool (
  computerSystem_LUID int8 not null,
  storagePool_LUID int8 not null,
  primary key (computerSystem_LUID, storagePool_LUID)
);

create table CS_NetworkPort (
  computerSystem_LUID int8 not null,
  networkPort_LUID int8 not null,
  primary key (computerSystem_LUID, networkPort_LUID)
);

create table CIM_SCSIProtocolEndpoint (
  SCSIProtocolEndpoint_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  systemCreationClassName varchar,
  systemName varchar,
  creationClassName varchar,
  name varchar,
  elementName varchar,
  primary key (SCSIProtocolEndpoint_LUID)
);

create table SIM_Contact (
  contactLUID int8 not null,
  contactSalutation varchar,
  contactFirstName varchar,
  contactLastName varchar,
  contactPhone varchar,
  alternatePhone varchar,
  contactTitle varchar,
  contactEmail varchar,
  contactOther varchar,
  contactTimeZone varchar,
  contactLanguage varchar,
  contactRole varchar,
  contactPriority varchar,
  contactHours varchar,
  primary key (contactLUID)
);

create table CIM_PowerSupply (
  powerSupply_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  systemCreationClassName varchar,
  systemName varchar,
  creationClassName varchar,
  deviceID varchar,
  name varchar,
  tag varchar,
  physicalPosition varchar,
  primary key (powerSupply_LUID)
);

create table CIM_Chassis (
  chassis_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  creationClassName varchar,
  tag varchar,
  name varchar,
  model varchar,
  serialNumber varchar,
  otherIdentifyingInfo varchar,
  chassisTypes int2,
  typeDescriptions varchar,
  dc_SystemCreationClassName varchar,
  dc_SystemName varchar,
  primary key (chassis_LUID)
);

create table HP_Node (
  HPNode_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  name varchar,
  memberID int4,
  memberName varchar,
  primary key (HPNode_LUID)
);

create table CIM_PhysicalElement (
  physicalElement_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  caption varchar,
  description varchar,
  installDateTime int8,
  name varchar,
  status varchar,
  tag varchar,
  creationClassName varchar,
  manufacturer varchar,
  model varchar,
  SKU varchar,
  serialNumber varchar,
  version varchar,
  partNumber varchar,
  poweredOn bool,
  otherIdentifyingInfo varchar,
  manufactureDate int8,
  slot_Number int2,
  dc_HWLocation varchar,
  dc_FirmwareRevision varchar,
  dc_Condition varchar,
  dc_Location varchar,
  dc_ProductId varchar,
  primary key (physicalElement_LUID)
);

create table CS_HostedAccessPoint (
  computerSystem_LUID int8 not null,
  remoteServiceAccessPoint_LUID int8 not null,
  primary key (computerSystem_LUID, remoteServiceAccessPoint_LUID)
);

create table CS_Dedicated (
  computerSystem_LUID int8 not null,
  dedicated int2,
  idx int4 not null,
  primary key (computerSystem_LUID, idx)
);

create table CIM_Fan (
  fan_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  description varchar,
  systemCreationClassName varchar,
  systemName varchar,
  creationClassName varchar,
  deviceID varchar,
  activeCooling bool,
  type int2,
  location varchar,
  manufacturer varchar,
  physicalPosition varchar,
  tag varchar,
  serialNumber varchar,
  version varchar,
  name varchar,
  primary key (fan_LUID)
);

create table CIM_SoftwareElement (
  softwareElement_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  name varchar,
  version varchar,
  softwareElementState int2,
  softwareElementID varchar,
  targetOperatingSystem int2,
  dc_OtherVersionInfo varchar,
  swd_VersionWeight int4,
  primary key (softwareElement_LUID)
);

create table CIM_ProtocolControllerForUnit (
  protocolControllerForUnit_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  deviceNumber varchar,
  antecedent int8,
  dependent int8,
  primary key (protocolControllerForUnit_LUID)
);

create table SIM_NodeEntitlement (
  entitlementLUID int8 not null,
  skipEntitlement int4,
  nodeID int8,
  collectionTime int8,
  entitlementStatus varchar,
  startDate varchar,
  endDate varchar,
  endDateEpoch int8,
  responseTime varchar,
  offers varchar,
  coverageWindow varchar,
  serviceLevel varchar,
  incidentStatus varchar,
  obligationEndDate varchar,
  obligationStartDate varchar,
  rawOOSXml text,
  startDateEpoch int8,
  warType varchar,
  primary key (entitlementLUID)
);

create table CIM_StoragePool (
  storagePool_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  elementName varchar,
  instanceID varchar,
  poolID varchar,
  primordial bool,
  totalManagedSpace int8,
  remainingManagedSpace int8,
  primary key (storagePool_LUID)
);

create table CIM_TCPProtocolEndpoint (
  TCPProtocolEndpoint_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  systemCreationClassName varchar,
  systemName varchar,
  creationClassName varchar,
  name varchar,
  elementName varchar,
  portNumber int4,
  primary key (TCPProtocolEndpoint_LUID)
);

create table HP_Cluster (
  HPCluster_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  membershipIncarnation int8,
  name varchar,
  interconnect varchar,
  dc_types varchar,
  primary key (HPCluster_LUID)
);

create table CS_Controller (
  computerSystem_LUID int8 not null,
  controller_LUID int8 not null,
  primary key (computerSystem_LUID, controller_LUID)
);

create table CIM_ProtocolEndpoint (
  protocolEndpoint_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  name varchar,
  systemCreationClassName varchar,
  systemName varchar,
  creationClassName varchar,
  protocolIFType int2,
  primary key (protocolEndpoint_LUID)
);

create table CIM_Product (
  product_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  elementName varchar,
  name varchar,
  identifyingNumber varchar,
  vendor varchar,
  version varchar,
  primary key (product_LUID)
);

create table HPUX_LogicalVolume (
  logicalVolume_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  deviceID varchar,
  name varchar,
  access_ int2,
  capacity int8,
  mirrorCopyNumber int4,
  consistencyRecovery varchar,
  schedulePolicy varchar,
  numberOfStripes int4,
  stripeSize int4,
  badBlockRelocation bool,
  allocationPolicy varchar,
  status varchar,
  logicalExtentSize int8,
  staledLogicalExtent int4,
  numberReadAccesses int4,
  numberWriteAccesses int4,
  blockSize int8,
  numberOfBlocks int8,
  primary key (logicalVolume_LUID)
);

create table HPUX_BaseKernelParameter (
  baseKernelParameter_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  baseKernelParameterID int4,
  settingID varchar,
  currentValue varchar,
  primary key (baseKernelParameter_LUID)
);

create table CIM_SoftwareIdentity (
  softwareIdentity_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  description varchar,
  instanceID varchar,
  majorVersion int2,
  minorVersion int2,
  revisionNumber int2,
  buildNumber int2,
  versionString varchar,
  manufacturer varchar,
  deviceSW_Purpose int2,
  targetType varchar,
  targetOperatingSystem int2,
  installDate varchar,
  swd_VersionWeight int4,
  dc_OtherVersionInfo varchar,
  softwareElementState int2,
  device_SW_PurposeDescription varchar,
  r_Type varchar,
  r_Date varchar,
  r_Status varchar,
  primary key (softwareIdentity_LUID)
);

create table CS_PhysicalPackage (
  computerSystem_LUID int8 not null,
  physicalPackage_LUID int8 not null,
  primary key (computerSystem_LUID, physicalPackage_LUID)
);

create table iSCSISession_SCSIEndpoint (
  iSCSISession_LUID int8 not null,
  SCSIProtocolEndpoint_LUID int8 not null,
  primary key (iSCSISession_LUID, SCSIProtocolEndpoint_LUID)
);

create table NP_LogicalPortGroup (
  networkPort_LUID int8 not null,
  logicalPortGroup_LUID int8 not null,
  primary key (networkPort_LUID, logicalPortGroup_LUID)
);

create table HPUX_Product (
  product_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  identifyingNumber varchar,
  name varchar,
  architecture varchar,
  location varchar,
  qualifierID varchar,
  version varchar,
  vendor varchar,
  description varchar,
  createTime int8,
  modificationTime int8,
  size_ varchar,
  caption varchar,
  allFilesets varchar,
  controlDirectory varchar,
  copyright varchar,
  directory varchar,
  instanceIdentifier varchar,
  isLocatable bool,
  postKernelPath varchar,
  layoutVersion varchar,
  machineType varchar,
  SKUNumber varchar,
  operatingSystemName varchar,
  operatingSystemRelease varchar,
  operatingSystemVersion varchar,
  isPatch bool,
  installSource varchar,
  dataModelRevision varchar,
  installDate int8,
  primary key (product_LUID)
);

create table HPUX_Fileset (
  fileset_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  softwareElementID varchar,
  name varchar,
  createTime int8,
  description varchar,
  modificationTime int8,
  size_ varchar,
  caption varchar,
  controlDirectory varchar,
  isKernel bool,
  isLocatable bool,
  isReboot bool,
  location varchar,
  mediaSequenceNumber varchar,
  version varchar,
  softwareElementState int2,
  dataModelRevision varchar,
  instanceIdentifier varchar,
  installDate int8,
  architecture varchar,
  machineType varchar,
  operatingSystemName varchar,
  operatingSystemRelease varchar,
  operatingSystemVersion varchar,
  installSource varchar,
  isPatch bool,
  isSparse bool,
  patchState varchar,
  appliedPatches varchar,
  supercededBy varchar,
  savedFilesDirectory varchar,
  targetOperatingSystemName int2,
  primary key (fileset_LUID)
);

create table CIM_iSCSISession (
  iSCSISession_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  instanceID varchar,
  sessionType int2,
  TSIH int4,
  endPointName varchar,
  currentConnections int4,
  errorRecoveryLevel int4,
  primary key (iSCSISession_LUID)
);

create table HPUX_NISServerService (
  NISServerService_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  name varchar,
  systemCreationClassName varchar,
  systemName varchar,
  creationClassName varchar,
  serverWaitFlag int2,
  caption varchar,
  description varchar,
  serverType int2,
  primary key (NISServerService_LUID)
);

create table CS_MediaAccessDevice (
  computerSystem_LUID int8 not null,
  mediaAccessDevice_LUID int8 not null,
  primary key (computerSystem_LUID, mediaAccessDevice_LUID)
);

create table SI_Classifications (
  softwareIdentity_LUID int8 not null,
  classifications int2,
  idx int4 not null,
  primary key (softwareIdentity_LUID, idx)
);

create table NP_SCSIProtocolController (
  networkPort_LUID int8 not null,
  SCSIProtocolController_LUID int8 not null,
  primary key (networkPort_LUID, SCSIProtocolController_LUID)
);

create table CIM_NetworkPort (
  networkPort_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  systemCreationClassName varchar,
  systemName varchar,
  creationClassName varchar,
  deviceID varchar,
  name varchar,
  elementName varchar,
  permanentAddress varchar,
  portType int2,
  linkTechnology int2,
  portNumber int2,
  primary key (networkPort_LUID)
);

create table HPUX_Bundle (
  bundle_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  identifyingNumber varchar,
  name varchar,
  architecture varchar,
  location varchar,
  qualifierID varchar,
  version varchar,
  vendor varchar,
  description varchar,
  createTime int8,
  modificationTime int8,
  size_ varchar,
  caption varchar,
  copyright varchar,
  directory varchar,
  instanceIdentifier varchar,
  layoutVersion varchar,
  machineType varchar,
  SKUNumber varchar,
  operatingSystemName varchar,
  operatingSystemRelease varchar,
  operatingSystemVersion varchar,
  installSource varchar,
  dataModelRevision varchar,
  isPatch bool,
  installDate int8,
  contents varchar,
  isLocatable bool,
  primary key (bundle_LUID)
);

create table SVAllocatedFromStoragePool (
  SVAllocatedFromStoragePool_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  antecedent int8,
  dependent int8,
  spaceConsumed int8,
  primary key (SVAllocatedFromStoragePool_LUID)
);

create table SIM_NodeCertificate (
  nodeCertificate_LUID int8 not null,
  nodeID int8,
  portID int4,
  certificateAlias varchar,
  primary key (nodeCertificate_LUID)
);

create table CIM_FileSystem (
  fileSystem_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  description varchar,
  name varchar,
  CSCreationClassName varchar,
  CSName varchar,
  creationClassName varchar,
  fileSystemSize int8,
  availableSpace int8,
  r_SizeMB varchar,
  r_UsedMB varchar,
  r_UsedPercent varchar,
  dc_SpaceUsed int8,
  dc_PercentSpaceUsed int4,
  primary key (fileSystem_LUID)
);

create table DC_Enclosure (
  enclosure_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  tag varchar,
  dc_EnclosureMaxNumBladesX int4,
  dc_EnclosureMaxNumBladesY int4,
  dc_Address int4,
  dc_FuseCondition varchar,
  dc_FusePresent varchar,
  primary key (enclosure_LUID)
);

create table CIM_PhysicalPackage (
  physicalPackage_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  elementName varchar,
  name varchar,
  tag varchar,
  creationClassName varchar,
  manufacturer varchar,
  model varchar,
  partNumber varchar,
  primary key (physicalPackage_LUID)
);

create table CIM_ChangerDevice (
  changerDevice_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  systemCreationClassName varchar,
  systemName varchar,
  creationClassName varchar,
  deviceID varchar,
  name varchar,
  elementName varchar,
  primary key (changerDevice_LUID)
);

create table iSCSIConn_TCPProtocolEndpoint (
  iSCSIConnection_LUID int8 not null,
  TCPProtocolEndpoint_LUID int8 not null,
  primary key (iSCSIConnection_LUID, TCPProtocolEndpoint_LUID)
);

create table CIM_ProtocolControllerAccessesUnit (
  protocolControllerAccessesUnit_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  deviceNumber varchar,
  antecedent int8,
  dependent int8,
  name varchar,
  primary key (protocolControllerAccessesUnit_LUID)
);

create table SIM_Customer (
  customerLuid int8 not null,
  companyName varchar,
  address1 varchar,
  address2 varchar,
  city varchar,
  state varchar,
  postalCode varchar,
  country varchar,
  custTimezone varchar,
  primary key (customerLuid)
);

create table CIM_OperatingSystem (
  operatingSystem_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  CSCreationClassName varchar,
  CSName varchar,
  creationClassName varchar,
  name varchar,
  caption varchar,
  OSType int2,
  otherTypeDescription varchar,
  dc_OSType varchar,
  maxNumberOfProcesses int4,
  totalVisibleMemorySize int8,
  primary key (operatingSystem_LUID)
);

create table PE_ActiveConnection (
  protocolEndpoint_LUID int8 not null,
  activeConnection_LUID int8 not null,
  primary key (protocolEndpoint_LUID, activeConnection_LUID)
);

create table SPAllocatedFromStoragePool (
  SPAllocatedFromStoragePool_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  antecedent int8,
  dependent int8,
  spaceConsumed int8,
  primary key (SPAllocatedFromStoragePool_LUID)
);

create table NodeSnapshot (
  nodeID int8 not null,
  snapshotID int8 not null,
  tag varchar,
  description varchar,
  collectionDateTime int8,
  detailedInformation varchar,
  returnCode int2,
  status varchar,
  dataAvailable int4,
  filterID int8,
  primary key (nodeID, snapshotID)
);

create table HPUX_PhysicalVolume (
  physicalVolume_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  deviceID varchar,
  name varchar,
  alternatePVName varchar,
  status varchar,
  physicalExtentSize int8,
  capacity int8,
  allocated int4,
  free int4,
  numberStaledPEs int4,
  blockSize int8,
  numberOfBlocks int8,
  primary key (physicalVolume_LUID)
);

create table CIM_LogicalDisk (
  logicalDisk_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  description varchar,
  systemCreationClassName varchar,
  systemName varchar,
  creationClassName varchar,
  deviceID varchar,
  win32_Size int8,
  r_SizeMB varchar,
  r_UsedMB varchar,
  r_UsedPercent varchar,
  win32_FreeSpace int8,
  dc_SpaceUsed int8,
  dc_PercentSpaceUsed int4,
  blockSize int8,
  numberOfBlocks int8,
  primary key (logicalDisk_LUID)
);

create table CD_OperationalStatus (
  changerDevice_LUID int8 not null,
  operationalStatus int2,
  idx int4 not null,
  primary key (changerDevice_LUID, idx)
);

create table CS_LogicalPortGroup (
  computerSystem_LUID int8 not null,
  logicalPortGroup_LUID int8 not null,
  primary key (computerSystem_LUID, logicalPortGroup_LUID)
);

create table HPUX_DNSService (
  DNSService_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  systemCreationClassName varchar,
  systemName varchar,
  name varchar,
  searchList varchar,
  addresses varchar,
  primary key (DNSService_LUID)
);

create table PC_PhysicalPackage (
  portController_LUID int8 not null,
  physicalPackage_LUID int8 not null,
  primary key (portController_LUID, physicalPackage_LUID)
);

create table CIM_Rack (
  rack_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  name varchar,
  tag varchar,
  creationClassName varchar,
  serialNumber varchar,
  primary key (rack_LUID)
);

create table CIM_StorageSetting (
  storageSetting_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  elementName varchar,
  instanceID varchar,
  primary key (storageSetting_LUID)
);

create table HPUX_HFS (
  HFS_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  name varchar,
  creationClassName varchar,
  CSCreationClassName varchar,
  CSName varchar,
  root varchar,
  readOnly bool,
  fileSystemType varchar,
  fileSystemSize int8,
  blockSize int8,
  availableSpace int8,
  remoteFileSystem_Name varchar,
  freeInodes int8,
  totalInodes int8,
  FSReservedCapacity int8,
  bootable bool,
  largeFilesSupported bool,
  minimumFreeSpace int2,
  fragmentSize int4,
  inodeSize int4,
  sectorsPerTrack int4,
  tracksPerCylinder int4,
  diskCylindersPerCylinderGroup int4,
  diskRevolutionsPerSecond int4,
  rotationalDelay int4,
  dc_MountedFileSystems int4,
  primary key (HFS_LUID)
);

create table HP_NParCabinet (
  NParCabinet_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  cabinetType int4,
  label varchar,
  serviceProcessorLocation varchar,
  serviceProcessorStatus varchar,
  serviceProcessorCount varchar,
  primary key (NParCabinet_LUID)
);

create table PlugInInfo (
  plugInInfoID int8 not null,
  name varchar,
  packageName varchar,
  classID int4,
  classIdString varchar,
  primary key (plugInInfoID)
);

create table HP_NParCell (
  NParCell_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  slotID int4,
  totalMemoryInstalled int8,
  maxCPUCount int4,
  CPUCount int2,
  CPUSpeed int4,
  firmwareRevision varchar,
  dimmSlotPopulated varchar,
  cpuSlotPopulated varchar,
  connectedToIOChassis bool,
  connectedIOChassisId int2,
  cellArchitecture int2,
  componentStatus int2,
  CPUCountOK int2,
  cellType int2,
  totalMemoryOK int8,
  dc_PartitionID int4,
  r_SlotInCab varchar,
  r_SlotID varchar,
  primary key (NParCell_LUID)
);

create table CIM_NetworkAdapter (
  networkAdapter_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  systemCreationClassName varchar,
  systemName varchar,
  creationClassName varchar,
  deviceID varchar,
  name varchar,
  caption varchar,
  permanentAddress varchar,
  networkAddresses varchar,
  IPProtocolEndpoint_SubnetMask varchar,
  fullDuplex bool,
  portType int2,
  statusInfo int2,
  primary key (networkAdapter_LUID)
);

create table HP_NParIOChassis (
  NParIOChassis_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  connectedCellID int4,
  populatedPCISlotCount int2,
  primary key (NParIOChassis_LUID)
);

create table CD_InstalledSoftware (
  changerDevice_LUID int8 not null,
  softwareIdentity_LUID int8 not null,
  primary key (changerDevice_LUID, softwareIdentity_LUID)
);

create table HP_NParComplex (
  NParComplex_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  profileID int4,
  dc_ComputeCabCount int4,
  dc_IOXCabCount int4,
  complexName varchar,
  revisionString varchar,
  maxPartitionsSupported int2,
  creatorProductName varchar,
  creatorSerialNumber varchar,
  oemSerialNumber varchar,
  oemProductName varchar,
  originalProductOrderNumber varchar,
  currentProductOrderNumber varchar,
  UUID varchar,
  cellAssignments varchar,
  productName varchar,
  dc_InactiveCells int4,
  dc_AvailableCellSlots int4,
  dc_CellSlots int4,
  primary key (NParComplex_LUID)
);

create table CIM_IPProtocolEndpoint (
  IPProtocolEndpoint_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  name varchar,
  systemCreationClassName varchar,
  systemName varchar,
  creationClassName varchar,
  iPv4Address varchar,
  iPv6Address varchar,
  primary key (IPProtocolEndpoint_LUID)
);

create table HPUX_VolumeGroup (
  volumeGroup_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  collectionID varchar,
  name varchar,
  accessPermission varchar,
  status varchar,
  physicalExtentSize int4,
  capacity int4,
  allocated int4,
  freeSpace int4,
  maxNumberOfPVs int4,
  maxPEsPerPV int4,
  numberOfDefinedPVs int4,
  numberOfActivePVs int4,
  maxNumberOfLVs int4,
  numberOfDefinedLVs int4,
  numberOfActiveLVs int4,
  numberOfPVGroups int4,
  primary key (volumeGroup_LUID)
);

create table CIM_Processor (
  processor_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  name varchar,
  systemCreationClassName varchar,
  systemName varchar,
  creationClassName varchar,
  deviceID varchar,
  tag varchar,
  otherIdentifyingInfo varchar,
  family int2,
  currentClockSpeed int4,
  loadPercentage int2,
  uniqueID varchar,
  CPUStatus int2,
  r_CPUType varchar,
  r_CPUSpeed varchar,
  r_CPUStatus varchar,
  dc_HWLocation varchar,
  architectureRevision int2,
  firmwareRevision varchar,
  dataWidth int2,
  processorLocation_CellNumber varchar,
  primary key (processor_LUID)
);

create table iSCSISession_Connection (
  iSCSISession_LUID int8 not null,
  iSCSIConnection_LUID int8 not null,
  primary key (iSCSISession_LUID, iSCSIConnection_LUID)
);

create table CIM_MediaAccessDevice (
  mediaAccessDevice_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  systemCreationClassName varchar,
  systemName varchar,
  creationClassName varchar,
  deviceID varchar,
  name varchar,
  elementName varchar,
  primary key (mediaAccessDevice_LUID)
);

create table CS_ElementCapabilities (
  computerSystem_LUID int8 not null,
  iSCSICapabilities_LUID int8 not null,
  primary key (computerSystem_LUID, iSCSICapabilities_LUID)
);

create table HPVM_Host (
  HPVM_Host_LUID int8 not null,
  nodeID int8,
  snapshotID int8,
  name varchar,
  HPVMVersion varchar,
  UUID varchar,
  VMHostIPAddress varchar,
  VMHostUUID varchar,
  VMHostMachineUUID varchar,
  primary key (HPVM_Host_LUID)
);

#
# Views the code reads.
#
# The devices associated with each device, in both directions of device_associations
# (core/querymanager/TableModelHandler copies it into associated_device_data).
create view view_deviceAssociations as
  select a.DeviceKey1 as deviceKey, a.DeviceKey2 as associatedDeviceKey, d.name as associatedDeviceName,
         d.overallStatus as associatedDeviceStatus, d.productType as associatedDeviceType, a.AssociationTypeNumber
  from device_associations a join devices d on d.deviceKey = a.DeviceKey2
  union all
  select a.DeviceKey2, a.DeviceKey1, d.name, d.overallStatus, d.productType, a.AssociationTypeNumber
  from device_associations a join devices d on d.deviceKey = a.DeviceKey1;

# Capacity figures of a storage system (core/persistence/util/storage/StorageDevice).
create table R_StorageDeviceCapacity (
  DeviceKey bigint not null primary key,
  rawcapacity bigint,
  unassigned bigint,
  unallocated bigint,
  presented bigint,
  unpresented bigint,
  overhead bigint,
  other bigint
);

#
# Report views (R_*): the snapshot comparison (core/tools/comparison: MxDiffReport selects
# "select * from <view> where (DeviceKey=<node> and SnapshotID=<id>) order by <FieldParser key>")
# and the reports (core/tools/reporting: ReportSQLStatement, ReportCategoryRepository) read them.
# Each shows the rows of a data bean table with nodeID as DeviceKey; the comparison skips
# DeviceKey and SnapshotID and compares every other column.
#
# Inventory: the computer system, with the device's primary address (reports sort on IPLongValue).
create view R_Inventory as
  select c.nodeID as DeviceKey, c.snapshotID as SnapshotID, c.name as Name, c.description as Description,
         c.r_ProductType as ProductType, c.r_OverallStatus as OverallStatus, c.r_prodIdentifyingNumber as ProductId,
         p.PrimaryAddress as IPAddress, i.IPAddressNumber as IPLongValue
  from CIM_ComputerSystem c
  left join deviceProtocolInfo p on p.DeviceKey = c.nodeID
  left join IPAddress i on i.DeviceKey = p.DeviceKey and i.IPAddress = p.PrimaryAddress;

create view R_CPU as
  select nodeID as DeviceKey, snapshotID as SnapshotID, r_CPUType as CPUType, r_CPUSpeed as CPUSpeed,
         r_CPUStatus as CPUStatus
  from CIM_Processor;

create view R_DIMMSlots as
  select nodeID as DeviceKey, snapshotID as SnapshotID, tag as Tag, capacity as Capacity,
         r_MemoryType as MemoryType, r_MemoryTech as MemoryTech, r_Slot as Slot
  from CIM_PhysicalMemory;

# Boards in slots (core/tools/datacollection/handlers/CimPhysicalElementWithSlotHandler).
create view R_PCIBoards as
  select nodeID as DeviceKey, snapshotID as SnapshotID, tag as Tag, slot_Number as Slot,
         description as Description, manufacturer as Manufacturer, model as Model
  from CIM_PhysicalElement
  where slot_Number is not null;

# ConditionVal is the condition of the physical element with the supply's tag.
create view R_PowerSupply as
  select s.nodeID as DeviceKey, s.snapshotID as SnapshotID, s.tag as Tag, s.name as Name,
         s.physicalPosition as PhysicalPosition, e.dc_Condition as ConditionVal
  from CIM_PowerSupply s
  left join CIM_PhysicalElement e on e.nodeID = s.nodeID and e.snapshotID = s.snapshotID and e.tag = s.tag;

# No data bean holds batteries: the view has the key columns and no rows.
create view R_Batteries as
  select cast(null as int8) as DeviceKey, cast(null as int8) as SnapshotID
  where false;

create view R_Software as
  select nodeID as DeviceKey, snapshotID as SnapshotID, name as Executable, version as Version
  from CIM_SoftwareElement;

create view R_PhysicalDisks as
  select nodeID as DeviceKey, snapshotID as SnapshotID, mediaType as DeviceType, description as Description,
         manufacturer as Manufacturer, model as Model, serialNumber as SerialNumber, capacity as Capacity
  from CIM_PhysicalMedia;

create view R_LogicalDisks as
  select nodeID as DeviceKey, snapshotID as SnapshotID, description as Description, deviceID as DeviceID,
         r_SizeMB as SizeMB, r_UsedMB as UsedMB, r_UsedPercent as UsedPercent
  from CIM_LogicalDisk;

# The physical packages of the port controllers (PC_PhysicalPackage).
create view R_InstalledBoards as
  select k.nodeID as DeviceKey, k.snapshotID as SnapshotID, k.tag as Tag, c.name as Name,
         k.manufacturer as Manufacturer, k.model as Model, k.partNumber as PartNumber
  from CIM_PhysicalPackage k
  join PC_PhysicalPackage pk on pk.physicalPackage_LUID = k.physicalPackage_LUID
  join CIM_PortController c on c.portController_LUID = pk.portController_LUID;

# No data bean holds array controllers: the view has the key columns and no rows.
create view R_ArrayControllers as
  select cast(null as int8) as DeviceKey, cast(null as int8) as SnapshotID
  where false;

# The adapter's address, and its number from the device's IPAddress rows (reports sort on it).
create view R_NetworkInterface as
  select a.nodeID as DeviceKey, a.snapshotID as SnapshotID, a.caption as Description, a.name as Name,
         a.permanentAddress as MacAddress, a.networkAddresses as IPAddress,
         a.IPProtocolEndpoint_SubnetMask as SubnetMask, a.fullDuplex as FullDuplex, i.IPAddressNumber as IPLongValue
  from CIM_NetworkAdapter a
  left join IPAddress i on i.DeviceKey = a.nodeID and i.IPAddress = a.networkAddresses;

create view R_UnixIPRoute as
  select nodeID as DeviceKey, snapshotID as SnapshotID, IPDestinationAddress as RouteDestination,
         IPDestinationMask as RouteMask, nextHop as NextHop, dc_RouteCount as RouteCount
  from CIM_IPRoute;

create view R_HPUXNetworkDetails as
  select nodeID as DeviceKey, snapshotID as SnapshotID, name as Name, searchList as SearchList,
         addresses as Addresses
  from HPUX_DNSService;

# CIM_Process has no process name column.
create view R_Process as
  select nodeID as DeviceKey, snapshotID as SnapshotID, handle as ID, priority as Priority
  from CIM_Process;

# No data bean holds swap spaces: the view has the key columns and no rows.
create view R_UnixLogicalMemory as
  select cast(null as int8) as DeviceKey, cast(null as int8) as SnapshotID, cast(null as varchar) as SwapSpaceName
  where false;

create view R_HPUXKernelParam as
  select nodeID as DeviceKey, snapshotID as SnapshotID, settingID as ParameterName, currentValue as CurrentValue
  from HPUX_BaseKernelParameter;

create view R_UnixIODevices as
  select nodeID as DeviceKey, snapshotID as SnapshotID, dc_HardwareType as DeviceType,
         hardwarePath as HardwarePath, description as Description, dc_AssociatedDriver as Driver
  from CIM_LogicalDevice;

create view R_HPUXFileSystem as
  select nodeID as DeviceKey, snapshotID as SnapshotID, name as MountPointName, r_SizeMB as SizeMB,
         r_UsedMB as UsedMB, r_UsedPercent as UsedPercent
  from CIM_FileSystem;

create view R_HPUXSoftwareBundle as
  select nodeID as DeviceKey, snapshotID as SnapshotID, name as BundleName, version as Version,
         vendor as Vendor, description as Description
  from HPUX_Bundle;

create view R_HPUXSoftwareProduct as
  select nodeID as DeviceKey, snapshotID as SnapshotID, name as ProductName, version as Version,
         vendor as Vendor, description as Description
  from HPUX_Product;

create view R_HPUXLogicalVolume as
  select nodeID as DeviceKey, snapshotID as SnapshotID, name as LogicalVolName, status as Status,
         capacity as Capacity
  from HPUX_LogicalVolume;

create view R_HPUXPhysicalVolume as
  select nodeID as DeviceKey, snapshotID as SnapshotID, name as PhysicalVolName, status as Status,
         capacity as Capacity, allocated as Allocated, free as Free
  from HPUX_PhysicalVolume;

create view R_HPUXVolumeGroup as
  select nodeID as DeviceKey, snapshotID as SnapshotID, name as VolumeGroupName, status as Status,
         capacity as Capacity, allocated as Allocated, freeSpace as FreeSpace
  from HPUX_VolumeGroup;

#
# Fixed rows that no code inserts: the folder status policy classes of
# core/foldermanager/QueryStatusPolicy (QUERYPOLICYTYPE_SEVERITY, _EVENT, _CLUSTER), read by
# FolderQueryModule.getStatusPolicyClasses.
#
insert into FolderQueryStatusPolicy (type, className) values (1, 'com.hp.mx.core.foldermanager.QueryStatusBySeverityPolicy');
insert into FolderQueryStatusPolicy (type, className) values (2, 'com.hp.mx.core.foldermanager.QueryStatusByEventSeverityPolicy');
insert into FolderQueryStatusPolicy (type, className) values (3, 'com.hp.mx.core.foldermanager.QueryStatusByClusterSeverityPolicy');

#
# Fixed rows that no code inserts: the data collection categories that identification looks up by
# name (DCCategories.findCategoryByName: "Identification Supplement" in DeviceIdentifyThread,
# "Remote WakeUp" in wakeonlan/RmWakerDcComp, "Detached DC Supplement" in DcCoordinator, whose
# ClassId must be above the other two), and their poll items: the serial number (700) and product
# id (715) that DeviceIdentifyThread reads, and the items RmWakerDcComp finds by description
# (DmiMacAddr is DMI only: no OID and no category).
#
insert into DC_PolledDataCategory (ClassId, ParentClassId, Name, HistoricalFlag, hiddenFlag) values (1, 0, 'Identification Supplement', 0, 1);
insert into DC_PolledDataCategory (ClassId, ParentClassId, Name, HistoricalFlag, hiddenFlag) values (2, 0, 'Remote WakeUp', 0, 1);
insert into DC_PolledDataCategory (ClassId, ParentClassId, Name, HistoricalFlag, hiddenFlag) values (3, 0, 'Detached DC Supplement', 0, 1);
# The category a data collection task collects by default (DCTaskModel.initialize: the top level categories
# that are not hidden): above "Detached DC Supplement", so DcCoordinator hands it by name to the detached
# collector, which collects the attributes of the top category of that name in DATACOL/DC_attribute.xml.
insert into DC_PolledDataCategory (ClassId, ParentClassId, Name, HistoricalFlag, hiddenFlag) values (4, 0, 'Inventory', 1, 0);
# The categories Software Version Status Polling collects (SWDeploymentDcComp.setupDcCoordinatorObject finds
# them by name; a target fails without them); no poll items, since no code names one.
insert into DC_PolledDataCategory (ClassId, ParentClassId, Name, HistoricalFlag, hiddenFlag) values (5, 0, 'Version Control', 0, 1);
insert into DC_PolledDataCategory (ClassId, ParentClassId, Name, HistoricalFlag, hiddenFlag) values (6, 0, 'Firmware Table', 0, 1);
insert into DC_PolledData values (700, 'SysSerialNumber', 0, '1.3.6.1.4.1.232.2.2.2.1', '', 1, 'com.hp.mx.core.tools.datacollection.handlers.GenericDataCollectorHandler', '', 1, 0, 0, 0);
insert into DC_PolledData values (715, 'ProductId', 0, '1.3.6.1.4.1.232.2.2.4.2', '', 1, 'com.hp.mx.core.tools.datacollection.handlers.GenericDataCollectorHandler', '', 1, 0, 0, 0);
insert into DC_PolledData values (520, 'IFIndex', 0, '1.3.6.1.2.1.2.2.1.1', '', 2, 'com.hp.mx.core.tools.datacollection.handlers.GenericDataCollectorHandler', '', 1, 0, 0, 0);
insert into DC_PolledData values (521, 'IFType', 0, '1.3.6.1.2.1.2.2.1.3', '', 2, 'com.hp.mx.core.tools.datacollection.handlers.GenericDataCollectorHandler', '', 1, 0, 0, 0);
insert into DC_PolledData values (522, 'IFMacAddr', 0, '1.3.6.1.2.1.2.2.1.6', '', 2, 'com.hp.mx.core.tools.datacollection.handlers.RmWakerMacAddrHandler', '', 1, 0, 0, 0);
insert into DC_PolledData values (523, 'DmiMacAddr', 0, '', '', 2, 'com.hp.mx.core.tools.datacollection.handlers.GenericDataCollectorHandler', '', 2, 0, 0, 0);
insert into DC_PolledData values (530, 'IPAddr', 0, '1.3.6.1.2.1.4.20.1.1', '', 99, 'com.hp.mx.core.tools.datacollection.handlers.GenericDataCollectorHandler', '', 1, 0, 0, 0);
insert into DC_PolledData values (531, 'IPSubnetMask', 0, '1.3.6.1.2.1.4.20.1.3', '', 99, 'com.hp.mx.core.tools.datacollection.handlers.GenericDataCollectorHandler', '', 1, 0, 0, 0);
insert into DC_PolledData values (532, 'IPAddrIndex', 0, '1.3.6.1.2.1.4.20.1.2', '', 99, 'com.hp.mx.core.tools.datacollection.handlers.GenericDataCollectorHandler', '', 1, 0, 0, 0);
insert into DC_CategoryChildren (ClassId, PollId) values (1, 700);
insert into DC_CategoryChildren (ClassId, PollId) values (1, 715);
insert into DC_CategoryChildren (ClassId, PollId) values (2, 520);
insert into DC_CategoryChildren (ClassId, PollId) values (2, 521);
insert into DC_CategoryChildren (ClassId, PollId) values (2, 522);
insert into DC_CategoryChildren (ClassId, PollId) values (2, 530);
insert into DC_CategoryChildren (ClassId, PollId) values (2, 531);
insert into DC_CategoryChildren (ClassId, PollId) values (2, 532);
